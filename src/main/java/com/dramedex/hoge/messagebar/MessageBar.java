/*
 * Drives a bottom bar with two rows: a compact row (ll_bottom_comment, holding the "say something"
 * prompt) and a write row with a text field, cancel and submit. Tapping the prompt switches to the
 * write row and raises the keyboard. Cancel, or a back press handled through canGoBack, switches
 * back and hides the keyboard. Submit goes to a listener that a subclass sets, unless isLoading
 * reports a request in flight, in which case only a wait toast is shown. Subclasses add their
 * requests to disposables so that release can cancel them together.
 */
package com.dramedex.hoge.messagebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramedex.hoge.R;
import com.dramedex.lib.utils.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 底部评论/点赞/分享栏工具类
 */

public abstract class MessageBar {
    public static final String TAG = "zw-MessageBar";
    public final Context context;

    /**
     * The base bar starts no requests of its own, so it never reports loading; subclasses override
     * this to gate submit.
     */
    public boolean isLoading() {
        return false;
    }

    public final LinearLayout ll_bottom_say;
    public final LinearLayout ll_bottom_comment;
    public final LinearLayout ll_bottom_write;
    public final TextView tv_bottom_say;
    public final TextView tv_comment_quit;
    public final TextView tv_comment_submit;
    //发表评论输入框
    public final EditText et_message_content;
    public View.OnClickListener pubListener;
    public InputMethodManager imm;
    public boolean loading;
    /**
     * Holds the subscriptions of pending requests so that release can dispose all of them at once.
     */
    public final CompositeDisposable disposables;

    public MessageBar(Context context, View rootView) {
        this.context = context;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_bottom_say = rootView.findViewById(R.id.tv_bottom_say);
        ll_bottom_say = rootView.findViewById(R.id.ll_bottom_say);
        ll_bottom_comment = rootView.findViewById(R.id.ll_bottom_comment);
        ll_bottom_write = rootView.findViewById(R.id.ll_bottom_write);
        tv_comment_quit = rootView.findViewById(R.id.tv_comment_quit);
        tv_comment_submit = rootView.findViewById(R.id.tv_comment_submit);
        et_message_content = rootView.findViewById(R.id.et_comment_content);

        disposables = new CompositeDisposable();

        //点击“说点什么”
        tv_bottom_say.setOnClickListener(v -> showWrite());

        tv_comment_quit.setOnClickListener(v -> showSay(false));

        // Submit checks isLoading first, so a second tap while a request runs only shows the wait
        // toast; with no listener set, the tap does nothing.
        tv_comment_submit.setOnClickListener(v -> {
            if (isLoading()) showWait();
            else if (pubListener != null) pubListener.onClick(v);
        });

    }

    public void setPubListener(View.OnClickListener listener) {
        pubListener = listener;
    }

    private void showWrite() {
        ll_bottom_comment.setVisibility(View.GONE);
        ll_bottom_write.setVisibility(View.VISIBLE);
        // The keyboard is requested only if the field actually took focus.
        if (et_message_content.requestFocus()) imm.showSoftInput(et_message_content, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * 页面回退可用！
     */
    public boolean canGoBack() {
        // Returns true when the back press was used to close the write row, so the caller should
        // stay on the page.
        if (ll_bottom_write.getVisibility() == View.VISIBLE) {
            showSay(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 切换到 ”点评或分享“ 的三个按钮
     * 隐藏键盘
     */
    @SuppressLint("CheckResult")
    public void showSay(boolean clearContent) {
        imm.hideSoftInputFromWindow(et_message_content.getWindowToken(), 0);
        ll_bottom_comment.setVisibility(View.VISIBLE);
        ll_bottom_write.setVisibility(View.GONE);
    }

    public void showWait() {
        ToastUtil.show("正在更新,请稍候!");
    }

    public void release() {
        // Once disposed, the composite also disposes any subscription added later, so requests
        // started after release are cancelled at once.
        if (disposables != null) disposables.dispose();
    }
}
