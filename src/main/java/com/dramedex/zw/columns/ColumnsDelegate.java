/*
 * Finds a toolbar, a tab strip and a pager in the layout in initViews. On update it subscribes to
 * the subclass's column source and hands the list to the pager adapter; the tab strip follows the
 * adapter because it is set up with the pager. Subclasses supply both the column source and the
 * adapter, and initViews must run before update because the subscriber uses fAdapter and
 * tabLayout.
 */
package com.dramedex.zw.columns;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dramedex.lib.event.RxBus;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.TabLayoutUtil;
import com.dramedex.zw.R;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.delegate.BottomItemDelegate;
import com.dramedex.zw.event.ListScrollEvent;
import com.dramedex.zw.ibase.IColumn;

import io.reactivex.Observable;

import java.util.List;

/**
 * 栏目页: 标题栏, 栏目标签与分页. 栏目在页面首次可见时加载(update); 再次点选当前标签时, 该栏目的列表滚动到顶部.
 * 布局须含 toolbar (Toolbar), tab_columns (TabLayout), vp_columns (ViewPager)
 */
public abstract class ColumnsDelegate<T extends IColumn> extends BottomItemDelegate {

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FAdapterColumns<T> fAdapter;

    /**
     * 栏目数据, 在 initViews 之后订阅
     */
    public abstract Observable<List<T>> buildColumnsObservable();

    public abstract FAdapterColumns<T> buildFAdapter();

    @Override
    public Object setLayout() {
        return R.layout.zw_columns;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initViews(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        tabLayout = rootView.findViewById(R.id.tab_columns);
        viewPager = rootView.findViewById(R.id.vp_columns);

        fAdapter = buildFAdapter();
        viewPager.setAdapter(fAdapter);
        // setupWithViewPager builds tabs from the adapter's page titles and rebuilds them whenever
        // the adapter reports a data change, as setData does.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Guards getColumn against an index outside the current list.
                if (position >= 0 && position < fAdapter.getCount())
                    RxBus.getInstance().post(new ListScrollEvent<>(fAdapter.getColumn(position)));
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void update() {
        buildColumnsObservable()
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(this::addDispose)
                .subscribe(columns -> {
                    fAdapter.setData(columns);
                    // Runs after setData so the mode is decided with the new tab count.
                    TabLayoutUtil.dynamicSetTabLayoutMode(tabLayout);
                }, ExceptionUtil::toast);
    }
}
