/*
 * Lists either all groups or one department's groups from getImGroups, and turns a tap into a
 * group conversation through ImLauncher.toImCvs. The arguments bundle carries the title, an
 * optional pid under GROUP and an optional Intent under WITH_INTENT; newInstance stores the
 * intent, while setTitle and setPid store the others. After each load, successful or failed,
 * openIntent hands the pending link to ImLauncher.dealTargetCvsIntent. It then clears the intent
 * field, so a later reload does not open the link again.
 */
package com.dramedex.im.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.dramedex.im.ImApi;
import com.dramedex.im.R;
import com.dramedex.im.adapter.AdapterImGroup;
import com.dramedex.im.model.ImGroup;
import com.dramedex.im.rc.ImCloseDelegate;
import com.dramedex.im.utils.ImLauncher;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.RecyclerViewDivider;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 群组列表 (网络议政等): 全部群组, 或一个部门 (pid) 的群组. 点击一项进入该群的会话. 带着
 * conversation/group 链接打开时, 列表加载后直接进入链接所指的群会话 (标题取群名).
 */
public class ImGroupListDelegate2 extends ImCloseDelegate {
    public StatefulLayout stateful;
    public AdapterImGroup adapter;
    /**
     * The conversation link to open once the list is loaded; cleared after it was opened.
     */
    public Intent intent;

    public static ImGroupListDelegate2 newInstance(Intent intent) {
        Bundle args = new Bundle();
        BundleUtil.saveParcelable(args, ArgsType.WITH_INTENT, intent);
        ImGroupListDelegate2 fragment = new ImGroupListDelegate2();
        fragment.setArguments(args);
        return fragment;
    }

    private Bundle args() {
        // Setters can run before the fragment has arguments, so one Bundle is created and shared
        // by all of them.
        if (getArguments() == null) setArguments(new Bundle());
        return getArguments();
    }

    public void setTitle(String title) {
        BundleUtil.saveString(args(), ArgsType.TITLE, title);
    }

    /**
     * 只列出该部门的群组; 不设时列出全部
     */
    public void setPid(Integer pid) {
        // A null pid leaves the GROUP key absent, which update reads as "list every group".
        if (pid != null) BundleUtil.saveInt(args(), ArgsType.GROUP, pid);
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState, rootView);
        // The pending link is picked up from the arguments when the view is bound, before update
        // can call openIntent.
        intent = BundleUtil.getParcelable(getArguments(), ArgsType.WITH_INTENT);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        String title = BundleUtil.getString(getArguments(), ArgsType.TITLE);
        // A missing or empty title falls back to "网络议政".
        ToolBarUtil.initTitle(toolbar, TextUtils.isEmpty(title) ? "网络议政" : title, R.drawable.ic_arrow_back, v -> pop());

        ViewStubUtil.inflate(rootView, R.layout.ui_stateful_rvlist);
        stateful = rootView.findViewById(R.id.stateful);
        RecyclerView recyclerView = rootView.findViewById(R.id.list_rv);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext()));
        adapter = new AdapterImGroup();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((a, view, position) -> {
            ImGroup group = adapter.getData().get(position);
            // The group id is used as the conversation target id and the group name as its title.
            ImLauncher.toImCvs(getContext(), Conversation.ConversationType.GROUP, group.getId(), group.getName());
        });
        update();
    }

    @SuppressLint("CheckResult")
    private void update() {
        Bundle args = getArguments();
        // The containsKey check separates "no department" (null, meaning all groups) from a stored
        // id, so only a pid written by setPid filters the list.
        Integer pid = args != null && args.containsKey(ArgsType.GROUP.name()) ? BundleUtil.getInt(args, ArgsType.GROUP) : null;
        RetrofitManager.getApi(ImApi.class).getImGroups(pid)
                .compose(RxUtil.CheckWithParse())
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(this::addDispose)
                .doOnSubscribe(disposable -> stateful.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showGroups, e -> {
                    // The pending link is still opened after a failed load, but with no list, so
                    // its title cannot be filled in from a group name.
                    ExceptionUtil.stateView(e, stateful, v -> update());
                    openIntent(null);
                });
    }

    private void showGroups(List<ImGroup> groups) {
        adapter.setNewData(groups);
        if (groups.isEmpty()) stateful.showEmpty("暂无群组");
        else stateful.showContent();
        // The link is opened only after the list and its state are shown, so the list can supply
        // the group title.
        openIntent(groups);
    }

    /**
     * Opens the conversation link this page was started with, titled with its group's name when
     * the group is in the list.
     */
    private void openIntent(List<ImGroup> groups) {
        // With no pending link, or a link without data, nothing happens.
        if (intent == null || intent.getData() == null) return;
        Uri uri = intent.getData();
        Intent target = intent;
        // The field is cleared before launching, so a retry that succeeds later finds null and
        // does not open the conversation twice.
        intent = null;
        String targetId = uri.getQueryParameter("targetId");
        // A title is looked up only when a list is available and the link does not already carry
        // one.
        if (groups != null && TextUtils.isEmpty(uri.getQueryParameter("title"))) {
            for (ImGroup group : groups) {
                if (TextUtils.equals(group.getId(), targetId) && !TextUtils.isEmpty(group.getName())) {
                    // For a link ending in ?targetId=g1 and a listed group g1 named "议政群", the
                    // copy gets &title=议政群 appended; new Intent(target) keeps the original's
                    // action and extras, and the stored intent itself is left unchanged.
                    target = new Intent(target).setData(uri.buildUpon()
                            .appendQueryParameter("title", group.getName()).build());
                    // The first group with a matching id and a non-empty name wins.
                    break;
                }
            }
        }
        ImLauncher.dealTargetCvsIntent(this, target);
    }
}
