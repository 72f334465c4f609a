/*
 * Checks one of three runtime permissions for a PermissionDelegate, runs its matching method at
 * once when already held, and otherwise asks the user through the fragment with a fixed request
 * code. The answer comes back through onRequestPermissionsResult, which maps the code to its
 * permission and calls either the granted method or the denied one.
 */
package com.dramedex.lib.delegate;

import permissions.dispatcher.PermissionUtils;

public final class PermissionDelegatePermissionsDispatcher {
  /**
   * Codes 0, 1 and 2 must stay distinct because onRequestPermissionsResult tells the three
   * requests apart only by code.
   */
  public static final int REQUEST_GETLOCATIONPERMISSION = 0;

  public static final String[] PERMISSION_GETLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  public static final int REQUEST_GETPHONEPERMISSION = 1;

  public static final String[] PERMISSION_GETPHONEPERMISSION = new String[] {"android.permission.READ_PHONE_STATE"};

  public static final int REQUEST_GETSTORAGEPERMISSION = 2;

  public static final String[] PERMISSION_GETSTORAGEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  public static void getLocationPermissionWithPermissionCheck(PermissionDelegate target) {
    // Checks against target.getActivity(), which is null when the fragment is not attached.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETLOCATIONPERMISSION)) {
      target.getLocationPermission();
    } else {
      // Requesting through the fragment routes the answer to its onRequestPermissionsResult, which
      // PermissionDelegate forwards here.
      target.requestPermissions(PERMISSION_GETLOCATIONPERMISSION, REQUEST_GETLOCATIONPERMISSION);
    }
  }

  public static void getPhonePermissionWithPermissionCheck(PermissionDelegate target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETPHONEPERMISSION)) {
      target.getPhonePermission();
    } else {
      target.requestPermissions(PERMISSION_GETPHONEPERMISSION, REQUEST_GETPHONEPERMISSION);
    }
  }

  public static void getStoragePermissionWithPermissionCheck(PermissionDelegate target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETSTORAGEPERMISSION)) {
      target.getStoragePermission();
    } else {
      target.requestPermissions(PERMISSION_GETSTORAGEPERMISSION, REQUEST_GETSTORAGEPERMISSION);
    }
  }

  public static void onRequestPermissionsResult(PermissionDelegate target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETLOCATIONPERMISSION:
      // For example, request code 1 with grantResults {PERMISSION_GRANTED} calls
      // getPhonePermission; any entry other than granted calls the denied method instead.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getLocationPermission();
      } else {
        target.onLocationPermissionDenied();
      }
      break;
      case REQUEST_GETPHONEPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getPhonePermission();
      } else {
        target.onPhonePermissionDenied();
      }
      break;
      case REQUEST_GETSTORAGEPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getStoragePermission();
      } else {
        target.onStoragePermissionDenied();
      }
      break;
      // Codes outside 0 to 2 are left alone, so other requests made by the same fragment pass
      // through here unhandled.
      default:
      break;
    }
  }
}
