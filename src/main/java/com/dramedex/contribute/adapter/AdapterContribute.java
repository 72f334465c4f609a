/*
 * Binds Contribute items to a card with an optional author block, content, like and reply counts,
 * topic name, like icon and up to three thumbnails. Items with a state above zero also get a
 * review button. Its confirmation dialog calls review, which sends the toggled state, stores the
 * state the server returns and redraws the row. Review requests are kept in reviews by adapter
 * position, so a second tap waits for the first and a request is disposed when its row detaches.
 */
package com.dramedex.contribute.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.contribute.ContributeApi;
import com.dramedex.contribute.R;
import com.dramedex.contribute.model.Contribute;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ImgUtil;
import com.dramedex.user.utils.CombineUserUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.UserInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class AdapterContribute extends BaseQuickAdapter<Contribute, BaseViewHolder> {
    public final ZwDelegate delegate;
    public final int imgSize;
    public final RequestOptions OPTIONS_IMG;
    /**
     * Each key is an adapter position, not a contribution id, and holds the last review request
     * started there.
     */
    public final SparseArray<Disposable> reviews;

    public AdapterContribute(ZwDelegate delegate) {
        super(R.layout.user_item_contribute);
        this.delegate = delegate;
        // The screen width, less two 4dp and four 8dp margins, is split by three. For example, at
        // 1080 px wide with 1dp equal to 3px: 1080 - 24 - 96 = 960, and 960 / 3 = 320 px per
        // thumbnail.
        imgSize = (ScrUtil.getWidth() - ScrUtil.dp2px(4.0F) * 2 - ScrUtil.dp2px(8.0F) * (2 + 2)) / 3;
        OPTIONS_IMG = new RequestOptions().centerCrop().dontAnimate();
        reviews = new SparseArray<>();
    }

    @Override
    @SuppressLint("CheckResult")
    public void convert(BaseViewHolder helper, Contribute item) {
        UserInfo userInfo = item.getUser();
        // The title shows only on cards without a user.
        helper.setGone(R.id.tv_title, userInfo == null);
        // 如果是审核操作状态
        int state = item.getState();
        // State 0 hides the review controls. State 1 shows the rollback label, and any other
        // positive state shows the review label. State 2 also shows label_view.
        helper.setGone(R.id.right, userInfo != null && state > 0);
        helper.setGone(R.id.label_view, state == 2);
        helper.setVisible(R.id.tv_top, item.getHot() == 1);
        // 显示用户信息
        helper.setGone(R.id.ll_user, userInfo != null);
        if (userInfo != null) {
            CombineUserUtil.showUser(delegate, helper, item);
        }
        helper.setText(R.id.tv_contribute, item.getContent()); // 设置投递内容
        helper.setText(R.id.tv_contribute_likecount, String.valueOf(item.getLikecount())); // 设置投递的点赞数量
        // A reply count of zero or less shows an empty text instead of 0.
        helper.setText(R.id.tv_contribute_rcount, String.valueOf(item.getRcount() > 0 ? item.getRcount() : "")); // 设置投递的回复数量
        helper.setText(R.id.tv_contribute_topname, item.getTopname()); // 投递的话题名称

        ImageView imageView = helper.getView(R.id.iv_contribute_icon1);
        // A liked value of 0 shows the plain thumb, and any other value shows the second drawable.
        Glide.with(delegate).load(item.getLiked() == 0 ? R.drawable.contribute_icon_thumb : R.drawable.contribute_icon_thumb2).into(imageView);
        // Taps on the like icon go to the adapter's child click listener, which the owner must
        // handle.
        helper.addOnClickListener(R.id.iv_contribute_icon1);

        // 审核操作
        if (state > 0) {
            String text = mContext.getString(state == 1 ? R.string.contribute_review_rollback : R.string.contribute_review);
            helper.setText(R.id.review, text);
            Context context = delegate.getContext();
            helper.getView(R.id.review).setOnClickListener(v -> {
                new AlertDialog.Builder(context, R.style.ui_dialog)
                        .setTitle(context.getString(R.string.ui_confirm))
                        .setMessage(new StringBuilder().append(text).append(": ").append(item.getContent()).toString())
                        .setPositiveButton(R.string.zw_ok, (dialog, which) -> review(item, helper.getAdapterPosition()))
                        .setNegativeButton(R.string.zw_cancel, null).create().show();
            });
        }

        helper.getView(R.id.item_card).setOnClickListener(v -> getOnItemClickListener().onItemClick(this, v, helper.getAdapterPosition()));

        // 显示图片
        List<String> jpgs = item.getJpg();
        int[] ids = new int[]{R.id.iv_contribute1, R.id.iv_contribute2, R.id.iv_contribute3};
        // Fills three fixed image slots in order. A null or empty list hides all three with GONE.
        // Otherwise, slots past the list size are INVISIBLE so the row keeps its width. With two
        // URLs, slots 0 and 1 load and slot 2 is INVISIBLE. Only the first three URLs are shown.
        Observable.just(0, 1, 2).subscribe(position -> {
            int visibility = View.GONE;
            ImageView iv = helper.getView(ids[position]);
            if (jpgs != null) {
                int size = jpgs.size();
                if (size > 0) {
                    if (position < size) {
                        String url = jpgs.get(position);
                        visibility = View.VISIBLE;
                        Glide.with(delegate).load(ImgUtil.resolution(url, imgSize, imgSize)).apply(OPTIONS_IMG).into(iv);
                    } else {
                        visibility = View.INVISIBLE;
                    }
                }
            }
            iv.setVisibility(visibility);
        });
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Cancels a review still in flight for the row at this holder's position.
        int position = holder.getAdapterPosition();
        Disposable disposable = reviews.get(position);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @SuppressLint("CheckResult")
    private void review(Contribute contribute, int position) {
        // A live request at this position makes further taps no-ops.
        Disposable disposable = reviews.get(position);
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // XOR with 3 swaps states 1 and 2: 1 ^ 3 = 2 and 2 ^ 3 = 1. The value the server returns,
        // not the value sent, becomes the new state.
        disposable = RetrofitManager.getApi(ContributeApi.class).reviewContribute(contribute.getId(), contribute.getState() ^ 0x3)
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.loading(delegate))
                .subscribe(integer -> {
                    contribute.setState(integer);
                    notifyItemChanged(position);
                }, ExceptionUtil::toast);
        // The entry stays after completion. The isDisposed check above is what allows a later
        // request.
        reviews.put(position, disposable);
    }
}
