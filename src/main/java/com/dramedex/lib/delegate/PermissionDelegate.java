package com.dramedex.lib.delegate;

import android.Manifest;
import android.support.annotation.NonNull;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation processor generates PermissionDelegatePermissionsDispatcher from these annotated
 * methods. Renaming them breaks the dispatcher's calls.
 */
@RuntimePermissions
public abstract class PermissionDelegate extends BaseDelegate {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Routes by request code to the matching granted or denied hook.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        PermissionDelegatePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    public void startLocationWithCheck() {
        // call the generated permission check method, which runs the @NeedsPermission method when granted
        PermissionDelegatePermissionsDispatcher.getLocationPermissionWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void getLocationPermission() {
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    public void onLocationPermissionDenied() {

    }


    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    public void getPhonePermission() {
    }

    @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE)
    public void onPhonePermissionDenied() {
    }



    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void getStoragePermission() {
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onStoragePermissionDenied() {
    }


    public void startPhoneStateWithCheck() {
        // call the generated permission check method, which runs the @NeedsPermission method when granted
        PermissionDelegatePermissionsDispatcher.getPhonePermissionWithPermissionCheck(this);
    }

    public void startStorageWithCheck() {
        // call the generated permission check method, which runs the @NeedsPermission method when granted
        PermissionDelegatePermissionsDispatcher.getStoragePermissionWithPermissionCheck(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends PermissionDelegate> T getParentDelegate(){
        // Null for a top-level fragment. Throws ClassCastException when the parent is not a
        // PermissionDelegate.
        return (T) getParentFragment();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // The keyboard is hidden whenever this fragment stops being visible.
        hideSoftInput();
    }

    /**
     * Per instance, built from the runtime subclass name, e.g. "zw-HomeDelegate".
     */
    public final String TAG = "zw-" + getClass().getSimpleName();
}
