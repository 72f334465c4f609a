/*
 * Binds Reply items to a row with user info and content. Pinned replies show a top mark and a
 * primary-coloured user name. Replies with a positive state get a review button. Confirming calls
 * review, which sends the toggled state, stores the state the server returns and redraws the row.
 * Requests are tracked by adapter position in reviews to block duplicates and are disposed when
 * their row detaches.
 */
package com.dramedex.contribute.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.contribute.ContributeApi;
import com.dramedex.contribute.R;
import com.dramedex.contribute.model.Reply;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ColorUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.user.utils.CombineUserUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;

import io.reactivex.disposables.Disposable;

public class AdapterReply extends BaseQuickAdapter<Reply, BaseViewHolder> {
    public final ZwDelegate delegate;
    /**
     * Keyed by adapter position, with the last review request started for that row.
     */
    public final SparseArray<Disposable> reviews;

    public AdapterReply(ZwDelegate delegate) {
        super(R.layout.user_item_reply);
        this.delegate = delegate;
        reviews = new SparseArray<>();
    }

    @Override
    @SuppressLint("CheckResult")
    public void convert(BaseViewHolder helper, Reply item) {
        // Only top == 1 shows the mark and the primary colour, and every other value uses the
        // normal name colour.
        helper.setVisible(R.id.tv_top, item.getTop() == 1);
        TextView textView = helper.getView(R.id.tv_user_name);
        Context context = delegate.getContext();
        textView.setTextColor(item.getTop() == 1 ? ColorUtil.getColorPrimary(context) : ContextCompat.getColor(context, R.color.ui_text_combine_user_name));
        CombineUserUtil.showUser(delegate, helper, item); // 显示用户信息
        helper.setText(R.id.tv_reply, item.getContent()); // 设置回复内容
        int state = item.getState();
        // State 0 hides the review controls. State 2 also shows tv_review_state. State 1 labels
        // the button as rollback, and other positive states use the review label.
        helper.setGone(R.id.right, state > 0);
        helper.setGone(R.id.tv_review_state, state == 2);
        if (state > 0) {
            String text = mContext.getString(state == 1 ? R.string.contribute_review_rollback : R.string.contribute_review);
            helper.setText(R.id.review, text);
            // The dialog message is the button label, a colon and the reply content. The position
            // is read when OK is pressed.
            helper.getView(R.id.review).setOnClickListener(v -> {
                new AlertDialog.Builder(context, R.style.ui_dialog)
                        .setTitle(context.getString(R.string.ui_confirm))
                        .setMessage(new StringBuilder().append(text).append(": ").append(item.getContent()).toString())
                        .setPositiveButton(R.string.zw_ok, (dialog, which) -> review(item, helper.getAdapterPosition()))
                        .setNegativeButton(R.string.zw_cancel, null).create().show();
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Disposes a pending review for this row's current position, if one is still running.
        int position = holder.getAdapterPosition();
        Disposable disposable = reviews.get(position);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @SuppressLint("CheckResult")
    private void review(Reply reply, int position) {
        // A tap while a request for this position is live does nothing.
        Disposable disposable = reviews.get(position);
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // XOR with 3 swaps 1 and 2, so state 1 sends 2 and state 2 sends 1.
        disposable = RetrofitManager.getApi(ContributeApi.class).reviewReply(reply.getId(), reply.getState() ^ 0x3)
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.loading(delegate))
                .subscribe(integer -> {
                    // The server's returned state replaces the local one, and the row is rebound
                    // from it.
                    reply.setState(integer);
                    notifyItemChanged(position);
                }, ExceptionUtil::toast);
        reviews.put(position, disposable);
    }
}
