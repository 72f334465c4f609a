/*
 * Message bar that posts a reply to one contribution. Tapping publish sends the typed text to the
 * reply endpoint with a loading indicator. On success it shows the server message, clears the
 * input, returns to the say state and, when the server returns a positive id, posts a
 * ListUpdateEvent so reply lists can refresh.
 */
package com.dramedex.contribute;

import android.content.Context;
import android.view.View;

import com.dramedex.contribute.model.Contribute;
import com.dramedex.hoge.messagebar.MessageBar;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.loader.ZwLoader;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.event.ListUpdateEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ReplyMessageBar extends MessageBar {

    public ReplyMessageBar(Context context, View rootView) {
        super(context, rootView);
    }

    /**
     * The listener captures this contribute, so every later publish replies to its id until this
     * is called again.
     */
    public void setContribute(Contribute contribute) {
        setPubListener(v -> RetrofitManager.getApi(ContributeApi.class)
        .reply(contribute.getId(), et_message_content.getText().toString())
        .compose(RxUtil.CheckWithoutParse())
        .compose(RxUtil.defaultSchedulers())
        .doOnSubscribe(d -> {
            // Adding the disposable to the bar's disposables lets the request be cancelled
            // together with them. The loading flag marks a request as in flight.
            disposables.add(d);
            loading = true;
            ZwLoader.showLoading(context);
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .doFinally(() -> {
            // doFinally runs on success, error or disposal, so the flag and the loader are always
            // reset.
            loading = false;
            ZwLoader.stopLoading();
        })
        .subscribe(result -> {
            ToastUtil.show(result.getMessage());
            et_message_content.setText("");
            loading = false;
            showSay(true);
            Integer data = result.getData();
            // A null or non-positive result means no ListUpdateEvent is sent.
            if(data != null && data > 0) {
                RxBus.getInstance().post(new ListUpdateEvent(contribute));
            }
        }, ExceptionUtil::toast));
    }
}
