/*
 * Lists the contacts of one level group with a letter index, opens a user's detail on tap and can
 * search within the listed users. update takes users from the cache or, when it is null or empty,
 * from the network, saving them. It keeps those whose level is contained in the category argument
 * and passes them to showUsers, which hands them to the adapter. The category is read from the
 * arguments in onBindView, before update runs.
 */
package com.dramedex.im.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.dramedex.im.ImApi;
import com.dramedex.im.R;
import com.dramedex.im.adapter.AdapterContacts;
import com.dramedex.im.model.ContactsUserSection;
import com.dramedex.im.rc.ImCloseDelegate;
import com.dramedex.im.utils.ImVoUtil;
import com.dramedex.letterindex.LetterIndexView;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.AnimationUtil;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ImContactsDelegate extends ImCloseDelegate {
    /**
     * Null means no filter; otherwise it holds one level or comma-joined levels, matched by
     * substring, so "1:a,3:c" keeps users of level "3:c".
     */
    public String category;
    public FloatingActionButton fab_up;
    public StatefulLayout mStatefulLayout;
    public LetterIndexView letter_index;
    public TextView letter_tv;
    public AdapterContacts adapter;

    /**
     * The title goes to the toolbar; the category is stored under ArgsType.COLUMN and read back in
     * onBindView.
     */
    public static ImContactsDelegate newInstance(String title, String category) {

        Bundle args = new Bundle();
        BundleUtil.saveString(args, ArgsType.TITLE, title);
        BundleUtil.saveString(args, ArgsType.COLUMN, category);

        ImContactsDelegate fragment = new ImContactsDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState, rootView);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, getArguments(), R.drawable.ic_arrow_back,
                v -> pop());


        category = BundleUtil.getString(getArguments(), ArgsType.COLUMN);

        ViewStub viewStub = rootView.findViewById(R.id.view_stub);
        viewStub.setLayoutResource(R.layout.im_stateful_contacts);
        viewStub.inflate();
        mStatefulLayout = rootView.findViewById(R.id.stateful);

        letter_index = rootView.findViewById(R.id.im_letter_index);
        letter_tv = rootView.findViewById(R.id.im_letter_tv);

        fab_up = rootView.findViewById(R.id.fab_up);
        // The up button's right margin becomes 24dp (through ScrUtil.dp2px) plus the ui_fab_margin
        // dimension in pixels.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fab_up.getLayoutParams();
        int baseShifting = ScrUtil.dp2px(24.0F);
        baseShifting += getResources().getDimensionPixelSize(R.dimen.ui_fab_margin);
        params.rightMargin = baseShifting;

        RecyclerView recyclerView = rootView.findViewById(R.id.list_rv);

        adapter = new AdapterContacts(letter_index, letter_tv);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((mAdapter, mView, mPosition) -> {
            // Header rows are section titles without a user and are ignored; a user row posts a
            // route event on RxBus to open that user's detail.
            ContactsUserSection section = adapter.getData().get(mPosition);
            if (!section.isHeader) {
                ImUserCache imUserCache = section.t;
                RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.im_user_detail, imUserCache));
            }
        });

        ToolBarUtil.showMenu(toolbar, R.menu.hoge_search, item -> {
            List<ContactsUserSection> sections = adapter.getData();
            // With no loaded rows the menu does nothing; otherwise only user rows whose level
            // matches the category are passed to search, and any error is shown as a toast.
            if (sections.size() > 0) {
                Observable.fromIterable(sections)
                        .filter(contactsUserSection -> !contactsUserSection.isHeader)// 过滤Header
                        .filter(contactsUserSection -> category == null
                                || category.contains(contactsUserSection.getImUser().getLevel()))// 过滤Level组
                        .map(ContactsUserSection::getImUser)// 解析原数据
                        .toList()// collect
                        .subscribe(imUsers -> getProxyActivity().start(ImContactsSearchDelegate.newInstance(imUsers)),
                                ExceptionUtil::toast);
            }
            return false;
        });

        // Scrolls smoothly back to the first row and hides the button.
        fab_up.setOnClickListener(v -> {
            recyclerView.smoothScrollToPosition(0);
            AnimationUtil.hide(v);
        });

        update();
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    public void showUsers(List<ImUserCache> users) {
        // An empty result, including the case where no user matches the category, is shown as a
        // load error with a retry.
        if (users == null || users.size() == 0) {
            mStatefulLayout.showError("用户信息加载异常!", v1 -> update());
            return;
        }
        // The adapter reports back through the two callbacks: success shows the content, and an
        // error shows the error state with a retry.
        adapter.setNewDataUsers(users,
                s -> mStatefulLayout.showContent(),
                e -> ExceptionUtil.stateView(e, mStatefulLayout, v -> update()));

    }

    @SuppressLint("CheckResult")
    public void update() {
        // just(1) starts the chain so that disposal registration and the loading state happen on
        // subscribe, on the main thread.
        Observable.just(1)
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                    mStatefulLayout.showLoading();
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(i -> {// 检查通讯录缓存, 没有缓存就从服务器获取数据
                    List<ImUserCache> imUserCaches = ImVoUtil.getCache();
                    // A null or empty cache falls through to the network request, whose checked
                    // and parsed list is saved to the cache before use.
                    if (imUserCaches != null && imUserCaches.size() > 0) {
                        return Observable.just(imUserCaches);
                    } else {
                        return RetrofitManager.getApi(ImApi.class).getContact()// 网络请求
                                .compose(RxUtil.CheckWithParse())// 数据检查
                                .doOnNext(ImVoUtil::saveUser);// 保存通讯录至缓存
                    }
                })
                .flatMap(Observable::fromIterable)
                .filter(imUser -> category == null || category.contains(imUser.getLevel()))// 过滤Level组
                .toList()
                .compose(RxUtil.defaultSingleSchedulers())
                .subscribe(this::showUsers,
                        e -> ExceptionUtil.stateView(e, mStatefulLayout, v -> update()));

    }

}
