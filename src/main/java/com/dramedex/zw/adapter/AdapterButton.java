/*
 * Binds each Button in a grid: the parent class starts the Glide load of its grid image, this
 * subclass then forces the image view to the square cell size the parent computed, and a tap
 * anywhere on the row posts the item on the RxBus as a DataClickEvent whose first argument is
 * null.
 */
package com.dramedex.zw.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.zw.R;
import com.dramedex.zw.model.Button;

import java.util.List;

public class AdapterButton extends AdapterGridImage<Button> {

    public AdapterButton(Fragment fragment, @LayoutRes int layoutResId,
                         @Nullable List<Button> data) {
        super(fragment, layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Button item) {
        super.convert(helper, item);
        // The params object is changed in place on every bind, so a recycled view is always reset
        // to this adapter's current imgWidth and imgHeight.
        ViewGroup.LayoutParams params =
                helper.getView(R.id.iv_grid).getLayoutParams();
        params.width = imgWidth;
        params.height = imgHeight;
        helper.itemView.setOnClickListener(v ->
                RxBus.getInstance().post(new DataClickEvent<>(null, item)));
    }

}
