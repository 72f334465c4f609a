// Replaces Umeng Share's com.umeng.socialize.weixin.view.WXCallbackActivity (plain stand-in: WeChat's callback
// screen, closes at once since no WeChat share happens on this host).
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
