/*
 * Builds a keyword block entirely in code: a padded vertical LinearLayout holding a heading
 * TextView and a RecyclerView laid out as a grid, whose cells are chips made by KeyWordsAdapter.
 * The constructor wires everything once, so setNewData can be called any number of times
 * afterwards and only swaps the adapter's list. The click listener given at construction stays
 * attached to the adapter for the life of the view.
 */
package com.dramedex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.lib.utils.ScrUtil;

import java.util.List;

/**
 * A "热门搜索" heading over the keywords, shown as tappable chips three to a row. A tap goes to the
 * given listener with this view's adapter, whose data are the String keywords. getView() is
 * meant to be used as a list's empty view.
 */
public class SearchKeyWordsView {
    /**
     * Columns in the grid; each cell gets a third of the width left after the 32dp of side
     * padding, and each chip fills its cell less its margins.
     */
    public static final int SPAN_COUNT = 3;

    public final LinearLayout view;
    public final KeyWordsAdapter adapter;

    public SearchKeyWordsView(Context context, BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        int d16dp = ScrUtil.dp2px(16);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(d16dp, d16dp, d16dp, d16dp);

        TextView heading = new TextView(context);
        heading.setText("热门搜索");
        heading.setTextColor(Color.GRAY);
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        heading.setPadding(ScrUtil.dp2px(4), 0, 0, ScrUtil.dp2px(8));
        view.addView(heading, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        // Turned off so the grid, sized to its content, lets a scrolling parent do the scrolling
        // instead of taking part in nested scrolling itself.
        recyclerView.setNestedScrollingEnabled(false);
        view.addView(recyclerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = new KeyWordsAdapter();
        adapter.setOnItemClickListener(onItemClickListener);
        adapter.bindToRecyclerView(recyclerView);
    }

    public View getView() {
        return view;
    }

    public void setNewData(List<String> keyWords) {
        adapter.setNewData(keyWords);
    }

    /**
     * Rows are single TextViews built in code, so no layout resource is needed.
     */
    public static class KeyWordsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public KeyWordsAdapter() {
            super(0);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int d4dp = ScrUtil.dp2px(4);

            // A fresh GradientDrawable for each holder, so chips never share one background
            // instance.
            GradientDrawable chip = new GradientDrawable();
            chip.setColor(Color.parseColor("#F2F2F2"));
            chip.setCornerRadius(ScrUtil.dp2px(16));

            TextView textView = new TextView(context);
            textView.setBackground(chip);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.DKGRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding(ScrUtil.dp2px(8), ScrUtil.dp2px(6), ScrUtil.dp2px(8), ScrUtil.dp2px(6));

            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 4dp on every side gives 8dp between neighbouring chips and between rows.
            params.setMargins(d4dp, d4dp, d4dp, d4dp);
            textView.setLayoutParams(params);
            return createBaseViewHolder(textView);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            ((TextView) helper.itemView).setText(item);
        }
    }
}
