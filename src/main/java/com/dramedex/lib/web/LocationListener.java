/*
 * Receives the web view's geolocation permission prompts for answering.
 */
package com.dramedex.lib.web;

import android.webkit.GeolocationPermissions;

public interface LocationListener {

    void onGeolocationPrompt(String origin, GeolocationPermissions.Callback callback);
}
