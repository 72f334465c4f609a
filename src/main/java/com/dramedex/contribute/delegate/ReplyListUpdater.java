/*
 * Lists the replies to one contribution page by page through AdapterReply. Above the replies sits
 * a header that shows the contribution itself: its author via CombineUserUtil, its text and each
 * image in its jpg list. Row clicks do nothing, and title returns null.
 */
package com.dramedex.contribute.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.contribute.ContributeApi;
import com.dramedex.contribute.R;
import com.dramedex.contribute.adapter.AdapterReply;
import com.dramedex.contribute.model.Contribute;
import com.dramedex.contribute.model.Reply;
import com.dramedex.lib.ZwResult;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ImgUtil;
import com.dramedex.user.utils.CombineUserUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.list.ItemListUpdater;

import io.reactivex.Observable;

import java.util.List;

public class ReplyListUpdater extends ItemListUpdater<Reply,Contribute>{

    public ReplyListUpdater(ZwDelegate delegate, Bundle contentBundle, Contribute column) {
        super(delegate, contentBundle, column);
        adapter.openLoadAnimation(3);
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindView(RecyclerView recyclerView, StatefulLayout stateLayout, SwipeRefreshLayout layoutRefresh) {
        // super.bindView runs first; the header is added to the adapter after it.
        super.bindView(recyclerView,stateLayout,layoutRefresh);

        // Inflated with a null parent, so any layout params on the header's root element in the
        // XML are not applied.
        View headerView = LayoutInflater.from(delegate.getContext()).inflate(R.layout.contribute_header_in_replies,null);
        CombineUserUtil.showUser(delegate,headerView,column);
        TextView contributeTv = headerView.findViewById(R.id.tv_contribute);
        contributeTv.setText(column.getContent());
        adapter.addHeaderView(headerView);

        List<String> jpgs = column.getJpg();
        // With a null image list the header still shows the author and the text, just without
        // images.
        if(jpgs == null){
            return;
        }
        final LinearLayout jpgLayout = headerView.findViewById(R.id.ll_contribute_images);
        // Screen width minus four 8dp margins; on a 1080px screen where dp2px(8) gives 24, that is
        // 1080 − 96 = 984px. It is passed to ImgUtil.resolution with 0 as the other dimension.
        final int imageWidth = ScrUtil.getWidth() - ScrUtil.dp2px(8) * 4;
        // map adds an ImageView to the layout and starts a load for every URL, in list order.
        // skip(1) then gives every image except the first a 4dp top margin; with three URLs, the
        // second and third images get the margin.
        Observable.fromIterable(jpgs).map(jpg -> {
            ImageView imageView = new ImageView(delegate.getContext());
            jpgLayout.addView(imageView);
            Glide.with(delegate)
                    .load(ImgUtil.resolution(jpg,imageWidth,0))
                    .into(imageView);
            return imageView;
        }).skip(1).subscribe(imageView -> {
            // The cast holds because a child added to a LinearLayout gets
            // LinearLayout.LayoutParams, which extends MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            layoutParams.setMargins(0, ScrUtil.dp2px(4),0,0);
        }, ExceptionUtil::toast);
    }

    @Override
    public BaseQuickAdapter<Reply, BaseViewHolder> buildAdapter() {
        return new AdapterReply(delegate);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public String title() {
        return null;
    }

    @Override
    public Observable<ZwResult<List<Reply>>> buildObservable(Object... params) {
        int page = (int) params[0];
        // params[0] is the page number; the request uses the contribution's getIColumnId value.
        return RetrofitManager.getApi(ContributeApi.class).replylist(column.getIColumnId(),page);
    }
}
