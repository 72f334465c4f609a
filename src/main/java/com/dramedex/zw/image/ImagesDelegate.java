/*
 * Shows a swipeable pager of images with a toolbar counter, an optional title and a per-image
 * brief caption. newInstance stores the ImagesNum in the fragment arguments, and onBindView reads
 * it back, places the toolbar, builds a PAdapterImages and jumps to the starting index. Each page
 * change reaches updateInfo, which refreshes the counter and caption. A tap on a page comes back
 * from the adapter through onTap, which hides or shows the toolbar, title and caption together.
 * onDestroyView releases the adapter so pending image loads stop.
 */
package com.dramedex.zw.image;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramedex.lib.image.ImageTapListener;
import com.dramedex.lib.image.ImagesNum;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.R;
import com.dramedex.zw.base.ZwDelegate;

import java.text.MessageFormat;

public class ImagesDelegate extends ZwDelegate implements ViewPager.OnPageChangeListener, ImageTapListener {

    public PAdapterImages adapterImages;
    public TextView tv_brief;
    public TextView tv_title;
    public ImagesNum dtoImages;
    /**
     * Converted from 16dp once when the class loads, then reused as every side of the caption's
     * padding.
     */
    public static final int padding = ScrUtil.dp2px(16);

    public Toolbar toolbar;

    /**
     * The images travel in the arguments Bundle rather than a field, so onBindView can read them
     * again after the framework recreates the fragment.
     */
    public static ImagesDelegate newInstance(ImagesNum dtoImages) {
        Bundle args = new Bundle();
        BundleUtil.saveParcelable(args, ArgsType.IMAGES, dtoImages);
        ImagesDelegate fragment = new ImagesDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    private String formatLabel(int position) {
        return MessageFormat.format("{0}/{1}", position + 1, dtoImages.getImages().size());
    }

    /**
     * Changes the existing layout params in place before the first layout pass, so no extra layout
     * request is needed; a reported height of zero or less falls back to 24dp.
     */
    private void setToolbarBelowStatusBar() {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        int statusBarHeight = ScrUtil.getStatusBarHeight(getContext());
        if (dtoImages.isShowStatusPadding()) {
            statusBarHeight = statusBarHeight <= 0 ? ScrUtil.dp2px(24) : statusBarHeight;
            mlp.setMargins(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.zw_images;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        tv_brief = rootView.findViewById(R.id.tv_brief);
        dtoImages = BundleUtil.getParcelable(getArguments(), ArgsType.IMAGES);

        toolbar = rootView.findViewById(R.id.toolbar);

        // Without images there is nothing to page, so the screen closes; returning early leaves
        // adapterImages null, which onDestroyView and onTap already tolerate.
        if (dtoImages == null) {
            _mActivity.onBackPressed();
            return;
        }
        setToolbarBelowStatusBar();

        ToolBarUtil.initTitle(toolbar, "", R.drawable.ic_arrow_back,
                v -> _mActivity.onBackPressed());
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_gradient_top_mask));
        tv_title = rootView.findViewById(R.id.tv_title_images);

        String title = dtoImages.getTitle();
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        adapterImages = new PAdapterImages(this, dtoImages);

        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapterImages);
        viewPager.setBackgroundColor(Color.BLACK);
        // Jumps to the starting image without animation; the listener is only added afterwards, so
        // updateInfo is called by hand once for this first page.
        viewPager.setCurrentItem(dtoImages.getNum(), false);
        // init
        updateInfo(dtoImages.getNum());
        viewPager.addOnPageChangeListener(this);
    }


    /**
     * Sets the counter as the toolbar title and shows the current image's if_title as the caption;
     * padding and the bottom gradient apply only when there is text, so an empty caption takes no
     * space and has no background.
     */
    private void updateInfo(int position) {
        ToolBarUtil.setTitle(toolbar, formatLabel(position));
        String strBrief = dtoImages.getImages().get(position).if_title();
        Drawable background = null;
        if (!TextUtils.isEmpty(strBrief)) {
            tv_brief.setText(strBrief);
            // Shown again after a page without a brief hid it, unless a tap has hidden the chrome.
            tv_brief.setVisibility(adapterImages.show ? View.VISIBLE : View.GONE);
            tv_brief.setPadding(padding, padding, padding, padding);
            background = ContextCompat.getDrawable(getContext(), R.drawable.bg_gradient_bottom_mask);
        } else {
            tv_brief.setVisibility(View.GONE);
            tv_brief.setPadding(0, 0, 0, 0);
        }
        tv_brief.setBackground(background);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateInfo(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Releasing disposes every pending page load and drops the adapter's reference back to this
     * fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapterImages != null) {
            adapterImages.release();
        }
    }

    /**
     * Called by the adapter after a tap flips its show flag; each view is null-checked because a
     * tap can arrive before binding finishes or after an early return.
     */
    @Override
    public void onTap(boolean show) {
        if (tv_brief != null) {
            tv_brief.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (tv_title != null) {
            tv_title.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (toolbar != null) {
            toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
