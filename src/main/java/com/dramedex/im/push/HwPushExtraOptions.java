/*
 * Plain holder for two string values, rc and appData, exposed as public fields and through getters
 * and setters.
 */
package com.dramedex.im.push;

public class HwPushExtraOptions {
    public String rc;
    public String appData;
    
    public String getAppData() {
        return appData;
    }
    
    public String getRc() {
        return rc;
    }
    
    public void setAppData(String appData) {
        this.appData = appData;
    }
    
    public void setRc(String rc) {
        this.rc = rc;
    }
}
