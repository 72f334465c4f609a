/*
 * Base activity that locks screens to portrait, tracks whether the screen is in front and reacts
 * to version events posted on the RxBus. While it is visible, each event's app info becomes a new
 * VUpdater that is stored in a field and shows its update dialog. The stored updater continues
 * installation when the install-permission screen returns, and it is released in onDestroy.
 */
package com.dramedex.zw.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dramedex.lib.C;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.event.VersionEvent;
import com.dramedex.lib.update.VUpdater;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.umeng.UmengActivity;
import com.dramedex.zw.R;
import com.dramedex.zw.RxUtil;

public abstract class ZwActivity extends UmengActivity {

    // 当前页面是否可见(即在最前面)
    public boolean visible;

    /**
     * Written from the event stream and read in lifecycle callbacks; volatile makes the latest
     * instance visible across threads.
     */
    public volatile VUpdater vUpdater;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the install request, install proceeds only on API 26+ and only if installing
        // packages is now allowed; older APIs do nothing here.
        if (requestCode == C.REQUEST_CODE_INSTALL && vUpdater != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    vUpdater.installProcess(this);
                }
            }
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Subscribed once per onCreate, and the disposable is handed to addDispose so it is
        // tracked with the activity's other subscriptions.
        RxBus.getInstance()
                .toObservable(VersionEvent.class)
                .filter(event -> visible)
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(this::addDispose)
                .map(VersionEvent::getAppInfo)
                .filter(info -> vUpdater == null || !VUpdater.isLoading())
                .map(info -> new VUpdater(this, info,
                        true))
                .doOnNext(vUpdater -> this.vUpdater = vUpdater)
                .subscribe(vUpdater -> vUpdater.showDialog(R.style.ui_dialog_anim),
                        ToastUtil::show);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vUpdater != null) {
            vUpdater.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here and set again in onResume, so the visible filter in onCreate passes events
        // only between resume and pause; events that arrive while paused are dropped, not queued.
        visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
    }
}
