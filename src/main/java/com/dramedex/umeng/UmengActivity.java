/*
 * Reports each activity's resume and pause to the analytics agent after the base class has handled
 * the lifecycle call, so every subclass's foreground time is counted.
 */
package com.dramedex.umeng;

import com.dramedex.lib.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计: 每个页面的前后台时间
 */
public abstract class UmengActivity extends BaseActivity {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
