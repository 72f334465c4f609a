/*
 * Shows a submenu as a list. newInstance stores a MenuData in the fragment arguments, and
 * onBindView reads it back to title the toolbar and fill an AdapterSetting with its child menus.
 * Item taps go to a MenuDataClick, and scan results arriving here are passed to ScanUtil. If the
 * arguments or the MenuData are missing, the fragment pops itself, and the click handler and
 * adapter are released when the view is destroyed.
 */
package com.dramedex.menu.delegate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dramedex.menu.MenuDataClick;
import com.dramedex.menu.R;
import com.dramedex.menu.adapter.AdapterSetting;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.ScanUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.menu.MenuData;

public class SettingDelegate extends ZwDelegate {

    public RecyclerView recyclerView;
    public AdapterSetting adapter;
    public MenuDataClick menuDataClick;

    /**
     * The key "menu" must match the one read back in onBindView, or the fragment will find no data
     * and pop.
     */
    public static SettingDelegate newInstance(MenuData data){
        Bundle args = new Bundle();
        args.putParcelable("menu", data);
        SettingDelegate fragment = new SettingDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.menu_list_user_header;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View root) {
        Bundle args = getArguments();
        // The layout is shared with the user-center screen, so its user header is hidden here,
        // whether or not data is found.
        root.findViewById(R.id.user_header_ll).setVisibility(View.GONE);
        if (args != null){
            MenuData menuData = args.getParcelable("menu");
            if (menuData != null){
                Toolbar toolbar = root.findViewById(R.id.toolbar);
                ToolBarUtil.initTitle(toolbar, menuData.getTitle(), R.drawable.ic_arrow_back, view -> pop());
                recyclerView = root.findViewById(R.id.list_rv);
                recyclerView.setHasFixedSize(true);
                adapter = new AdapterSetting(this, menuData.getMenus());
                adapter.bindToRecyclerView(recyclerView);
                menuDataClick = new MenuDataClick(this);
                // Each tap looks up the MenuData at the tapped position and hands it, with the
                // tapped view, to MenuDataClick.
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    MenuData data = (MenuData) adapter.getItem(position);
                    menuDataClick.onClick(data, view);
                });
                // Returning here skips the pop below. Reaching the pop means the arguments or the
                // MenuData were null, so there is nothing to list.
                return;
            }
        }
        pop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan item of this list starts the scan from this fragment, so its result comes here.
        ScanUtil.dealResult(getContext(), requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both fields stay null when onBindView popped early, which is why each release is
        // guarded.
        if (menuDataClick != null){
            menuDataClick.release();
        }
        if (adapter != null){
            adapter.release();
        }
    }
}
