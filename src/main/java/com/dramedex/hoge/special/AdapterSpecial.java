/*
 * Shows a special's items grouped under collapsible column headers in a multi-type list.
 * setNewData takes a flat list of Special items, inserts a SpecialCategory header each time the
 * column id changes, and expands every group. convert then binds each header (type 5) with a tap
 * that toggles its group. It binds each item (type 4) with its title, relative time, an optional
 * cropped image, and a tap that posts the item's pub id and database to RxBus.
 */
package com.dramedex.hoge.special;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dramedex.hoge.R;
import com.dramedex.hoge.model.SpecialCategory;
import com.dramedex.lib.Pic;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.DateUtil;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.zw.dao.hoge.NewsIdBean;
import com.dramedex.zw.dao.hoge.Special;
import com.dramedex.zw.model.DbEnum;

import java.util.ArrayList;
import java.util.List;

public class AdapterSpecial extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {
    public final static String TAG = "zw-AdapterSpecial";
    public Fragment fragment;
    public final DbEnum db;
    /**
     * Shared Glide options: the placeholder shows while loading and on error, images are
     * center-cropped, and there is no fade, so recycled rows switch images without animating.
     */
    public static final RequestOptions rq_normal = new RequestOptions()
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .centerCrop()
            .dontAnimate();

    public AdapterSpecial(Fragment fragment,DbEnum db) {
        // Starts with no data, because the list arrives through setNewData. Type 4 rows use the
        // normal news layout and type 5 rows use the header layout.
        super(null);
        addItemType(4, R.layout.hoge_item_news_normal);
        addItemType(5, R.layout.hoge_item_special);
        this.fragment = fragment;
        this.db = db;
    }

    private void showSpecial(BaseViewHolder holder,MultiItemEntity item){
        Special special = (Special) item;
        holder.setText(R.id.item_tv_title, Html.fromHtml(special.getTitle()))
                .setText(R.id.item_tv_time, DateUtil.getTimeRange(Long.valueOf(special
                        .getPublish_time())));
        ImageView iv = holder.getView(R.id.item_iv);
        Pic indexpic = special.getIndexpic();
        // Rows without a usable picture hide the image container and clear the drawable, so a
        // recycled view does not keep the previous row's image.
        if (indexpic == null || TextUtils.isEmpty(indexpic.getOriginUrl())) {
            holder.getView(R.id.item_iv_ll).setVisibility(View.GONE);
            iv.setImageDrawable(null);
        }else{
            holder.getView(R.id.item_iv_ll).setVisibility(View.VISIBLE);
            // The crop size comes from the list thumbnail dimensions, converted by
            // ScrUtil.px2dp_ImgScale.
            String url = special.getIndexpic().getCropUrl(ScrUtil.px2dp_ImgScale(fragment.getResources()
                            .getDimensionPixelSize(R.dimen.hoge_list_iv_width)),
                    ScrUtil.px2dp_ImgScale(fragment.getResources()
                            .getDimensionPixelSize(R.dimen.hoge_list_iv_height)));
            Glide.with(fragment).load(url).apply(rq_normal).into(iv);
        }
        holder.itemView.setOnClickListener(v -> {
            // Tapping an item does not navigate here. It posts a DataClickEvent with the view and
            // a NewsIdBean built from the pub id and this adapter's database, for any RxBus
            // subscriber.
            RxBus.getInstance().post(new DataClickEvent<>(v,new NewsIdBean(Integer.valueOf(special.getPub_id()),db)));
        });
    }

    private void showSpecialColumn(BaseViewHolder holder,MultiItemEntity item){
        SpecialCategory category = (SpecialCategory) item;
        holder.setText(R.id.item_tv,category.getColumn_name());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not at bind time, because expanding or collapsing
            // earlier groups shifts the header's place in the list.
            int position = holder.getAdapterPosition();
            if (category.isExpanded()) {
                collapse(position);
            } else {
                expand(position);
            }
        });
    }

    @Override
    public void convert(BaseViewHolder holder, MultiItemEntity item) {
        int type = item.getItemType();
        // Types other than 4 and 5 are left unbound.
        switch(type){
            case 4:
                showSpecial(holder,item);
                break;
            case 5:
                showSpecialColumn(holder,item);
                break;
        }

    }

    @Override
    public void setNewData(@Nullable List<MultiItemEntity> data) {
        // A null list is passed straight through without grouping.
        if(data == null){
            super.setNewData(null);
            return;
        }
        List<MultiItemEntity> list = new ArrayList<>();
        SpecialCategory category = null;

        // Each element must be a Special. Grouping only compares neighbours, so column ids A, A,
        // B, A give three headers: A with two items, B with one, and A with one.
        for (MultiItemEntity item : data) {
            Special each = (Special) item;
            if(category == null || category.getColumn_id() != each.getColumn_id()){
                category = new SpecialCategory(each);
                list.add(category);
            }
            category.addSubItem(each);
        }
        super.setNewData(list);
        // This runs after super.setNewData so the headers are already in the data when every group
        // is expanded; without it only the headers would show.
        expandAll();
    }
}
