/*
 * Base adapter for grids of items that expose an image through IGridImage. It computes one square
 * cell size from the screen width, the grid padding and the number of items per row, then loads
 * each item's image with Glide into R.id.iv_grid using shared request options. Subclasses call
 * convert first and bind their own views on top. The size is recomputed when the row count
 * changes, while setImgSize overrides it until the next recompute.
 */
package com.dramedex.zw.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.ui.utils.ImgUtil;
import com.dramedex.zw.R;
import com.dramedex.zw.ibase.IGridImage;

import java.util.List;

public abstract class AdapterGridImage<T extends IGridImage> extends BaseQuickAdapter<T, BaseViewHolder> {
    public static String TAG = "zw-adapter-gridiv";
    public int countInRow = 4; // 每行放置多少个进行显示
    /**
     * Shared by every grid load: fit the image to the view, request the original size, bypass the
     * memory cache and show it without a fade.
     */
    public static final RequestOptions option = new RequestOptions()
            .fitCenter().override(Target.SIZE_ORIGINAL)
            .skipMemoryCache(true).dontAnimate();

    public int imgWidth, imgHeight;
    public Fragment fragment;

    public AdapterGridImage(Fragment fragment, @LayoutRes int layoutResId,
                            @Nullable List<T> data) {
        super(layoutResId, data);
        this.fragment = fragment;
        init();
    }

    private void init() {
        Context context = fragment.getContext();
        int scrWidth = ScrUtil.getWidth(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.ui_grid_padding);
        // Example: screen 1080px wide, padding 8px, 4 per row gives (1080 - 8*2*5)/4 = 250px,
        // which the 72dp cap then limits; integer division drops any remainder.
        imgWidth = imgHeight = Math.min((scrWidth - padding * 2 * (countInRow + 1)) / countInRow,
                ScrUtil.dp2px(72));
    }

    @Override
    public void convert(BaseViewHolder helper, T item) {
        ImageView iv_grid = helper.getView(R.id.iv_grid);
        // The image reference goes through ImgUtil.resolution together with the cell size before
        // Glide loads it into the view.
        Glide.with(fragment).load(ImgUtil.resolution(item.getGridImage(),
                imgWidth, imgHeight))
                .apply(option).into(iv_grid);
    }

    /**
     * Recomputing here discards any size set through setImgSize; views already bound keep their
     * old size until they are bound again.
     */
    public void setCountInRow(int countInRow) {
        this.countInRow = countInRow;
        init();
    }

    public void setImgSize(int imgWidth, int imgHeight) {
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
    }

}
