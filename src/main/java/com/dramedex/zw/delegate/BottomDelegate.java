/*
 * Hosts a bottom tab bar whose tabs and content fragments come from subclass hooks. onCreate reads
 * the start index, highlight color and item list from setIndexDelegate, setClickedColor and
 * setItems. onBindView then finds the bar, removes existing child fragments and calls
 * loadItemViews, which inflates one item view per bean, tags each with its position and loads
 * every item delegate into the container with only the start one shown. A tap runs onClick, which
 * grays the other tabs, highlights the tapped one, shows its delegate and records the new index in
 * mIndexDelegate. Bar child positions, itemBeans positions and the delegate array all use the same
 * indexing.
 */
package com.dramedex.zw.delegate;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramedex.lib.utils.ColorUtil;
import com.dramedex.zw.R;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.model.BottomItemBean;
import com.joanzapata.iconify.widget.IconTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import me.yokeyword.fragmentation.ISupportFragment;

public abstract class BottomDelegate extends ZwDelegate implements View.OnClickListener {

    /**
     * Tab order: position i here matches child i of mBottomBar and the tag i on that view.
     */
    public final ArrayList<BottomItemBean> itemBeans = new ArrayList<>();
    /**
     * Null until onBindView; resetColor, updateBottomBubble and switchItemView dereference it.
     */
    public LinearLayout mBottomBar = null;
    /**
     * 默认点击的界面
     */
    public int mIndexDelegate = 0;
    /**
     * 默认点击的颜色
     */
    public int mClickedColor = Color.RED;

    /**
     * 设置底部栏目
     *
     * @param builder 构造器
     */
    public abstract ArrayList<BottomItemBean> setItems(ItemBuilder builder);

    /**
     * 初始化底部item默认选中界面
     */
    public int setIndexDelegate() {
        return 0;
    }

    /**
     * 设置底部栏目点击颜色
     */
    @ColorInt
    public int setClickedColor() {
        return ColorUtil.getColorPrimary(getContext());
    }

    @Override
    public Object setLayout() {
        return R.layout.zw_bottom_container;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        mBottomBar = rootView.findViewById(R.id.ll_bottom_footer);
        clearViews();
        loadItemViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIndexDelegate = setIndexDelegate();

        final int clickedColor = setClickedColor();
        // A return of 0 counts as unset, so mClickedColor keeps Color.RED.
        if (clickedColor != 0) {
            mClickedColor = clickedColor;
        }

        itemBeans.addAll(setItems(ItemBuilder.builder()));

    }

    private void resetColor(int selected) {
        // Every child other than selected is grayed and its icon reset. Child i is cast to
        // LinearLayoutCompat and paired with itemBeans.get(i), so the bar must hold only the
        // inflated item views, in bean order.
        final int count = mBottomBar.getChildCount();
        for (int i = 0; i < count; i++) {
            if (selected != i) {
                LinearLayoutCompat item = (LinearLayoutCompat) mBottomBar.getChildAt(i);
                setBottomItemColor(item, Color.GRAY);
                IconTextView itv = item.findViewById(R.id.itv_bottom_item);
                changeIcon(itv, itemBeans.get(i), false);
            }
        }
    }


    private void setBottomItemColor(View view, @ColorInt int color) {
        TextView itv = view.findViewById(R.id.itv_bottom_item);
        TextView tv = view.findViewById(R.id.tv_bottom_item);
        itv.setTextColor(color);
        tv.setTextColor(color);
    }

    /**
     * Only the icon color changes: mClickedColor when clicked, gray otherwise.
     */
    private void changeIcon(IconTextView itv, BottomItemBean bottomItemBean, boolean isClicked) {
        if (isClicked) {
            itv.setTextColor(mClickedColor);
        } else {
            itv.setTextColor(Color.GRAY);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {
        // The tag is the Integer position set in loadItemViews, and tapping the already-selected
        // tab does nothing. Example: with mIndexDelegate 0, tapping tag 2 grays tabs 0 and 1 and
        // any after 2, and colors tab 2. It then shows the delegate of itemBeans.get(2) through
        // showHideFragment, and only on completion sets mIndexDelegate to 2.
        int i = (int) v.getTag();
        if (mIndexDelegate != i) {
            Observable.just(i)
                    .doOnSubscribe(this::addDispose)

                    .doOnNext(this::resetColor)

                    .doOnNext(integer -> setBottomItemColor(v, mClickedColor))

                    .subscribeOn(AndroidSchedulers.mainThread())

                    .map(itemBeans::get)

                    .doOnNext(bottomItemBean -> {
                        IconTextView itv = v.findViewById(R.id.itv_bottom_item);
                        changeIcon(itv, bottomItemBean, true);
                    })
                    .map(BottomItemBean::getItemDelegate)

                    .compose(RxUtil.defaultSchedulers())

                    .doOnComplete(() -> mIndexDelegate = i)
                    .subscribe(iSupportFragment -> getSupportDelegate().showHideFragment(iSupportFragment), Throwable::printStackTrace);
        }
    }

    public void loadItemViews() {
        final int itemSize = itemBeans.size();

        // An empty item list is rejected before any view or fragment is created.
        if (itemSize == 0) {
            throw new IllegalArgumentException("内容item不能为空!");
        }

        final ISupportFragment[] delegates = new ISupportFragment[itemSize];
        for (int i = 0; i < itemSize; i++) {
            // Inflating with a root attaches the new item to mBottomBar, so getChildAt(i) picks it
            // only when the bar starts without children.
            LayoutInflater.from(getContext()).inflate(R.layout.zw_bottom_item, mBottomBar);
            View v = mBottomBar.getChildAt(i);
            v.setTag(i);
            v.setOnClickListener(this);

            IconTextView itv = v.findViewById(R.id.itv_bottom_item);
            TextView tv = v.findViewById(R.id.tv_bottom_item);

            BottomItemBean bottomItemBean = itemBeans.get(i);

            // Braces mark an Iconify icon key, so an icon value such as fa-home becomes {fa-home}.
            itv.setText(String.format("{%s}", bottomItemBean.getIcon()));
            tv.setText(bottomItemBean.getTitle());

            // Only the start tab is colored here; the others keep the item layout's colors until
            // resetColor grays them.
            if (i == mIndexDelegate) {
                changeIcon(itv, bottomItemBean, true);
                itv.setTextColor(mClickedColor);
                tv.setTextColor(mClickedColor);
            }

            // 同时存入要托管的子delegates
            delegates[i] = itemBeans.get(i).getItemDelegate();
        }

        //加载默认的item内容，其余的会被隐藏
        getSupportDelegate().loadMultipleRootFragment(R.id.container_bottom_main,
                mIndexDelegate, delegates);

    }

    /**
     * Shows the item's iv_bubble badge when count is positive and hides it (GONE) at zero or
     * below; an index at or past the child count is ignored.
     */
    public void updateBottomBubble(int index, int count) {
        if (index < mBottomBar.getChildCount()) {
            View view = mBottomBar.getChildAt(index).findViewById(R.id.iv_bubble);
            view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void switchItemView(int index) {
        if (index < mBottomBar.getChildCount()) {
            // callOnClick goes through onClick, so switching from code recolors tabs and swaps
            // fragments like a tap, and does nothing for the current index.
            mBottomBar.getChildAt(index).callOnClick();
        }
    }

    public void clearViews() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Clearing before loadItemViews keeps child fragments restored by the FragmentManager
        // after recreation from piling up beside the newly loaded set.
        for (Fragment fragment : fragmentManager.getFragments()) {
            transaction.remove(fragment);
        }

        transaction.commit();
    }
}
