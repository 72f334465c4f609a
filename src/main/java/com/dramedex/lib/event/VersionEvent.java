/*
 * Event wrapping one AppInfo, such as version and download details, for bus subscribers.
 */
package com.dramedex.lib.event;

public class VersionEvent {
    public AppInfo appInfo;

    public VersionEvent(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

}
