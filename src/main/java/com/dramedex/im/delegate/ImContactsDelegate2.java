/*
 * Shows a letter-indexed contact list inside a stateful layout that switches between loading,
 * error and content. If the arguments carry a ContactItem, the list is narrowed to it. onBindView
 * inflates the stub layout and wires the adapter, the scroll-to-top button, row clicks and a
 * search menu action, then calls update. update reads the local user cache and falls back to the
 * contact API when the cache is empty, saving what it fetches. The resulting users reach the
 * adapter through showUsers. Row clicks and the search action both work from the adapter's current
 * data.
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
import com.dramedex.im.model.contacts.ContactItem;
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

public class ImContactsDelegate2 extends ImCloseDelegate {
    public LetterIndexView letter_index;
    public TextView letter_tv;
    public FloatingActionButton fab_up;
    public AdapterContacts adapter;
    public StatefulLayout mStatefulLayout;
    /**
     * When null, every cached user is shown; otherwise update narrows the list with
     * ImVoUtil.query(item).
     */
    public ContactItem item;

    /**
     * The title is not read directly by this class; ToolBarUtil.initTitle takes it from the
     * arguments bundle in onBindView.
     */
    public static ImContactsDelegate2 newInstance(String title, ContactItem item) {
        Bundle args = new Bundle();
        BundleUtil.saveString(args, ArgsType.TITLE, title);
        BundleUtil.saveParcelable(args, ArgsType.IMUSER, item);
        ImContactsDelegate2 fragment = new ImContactsDelegate2();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState, rootView);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, getArguments(), R.drawable.ic_arrow_back, v -> pop());
        item = BundleUtil.getParcelable(getArguments(), ArgsType.IMUSER);

        // Inflating the stub puts im_stateful_contacts into the view tree, so the lookups below
        // can find the views that live in it.
        ViewStub stub = rootView.findViewById(R.id.view_stub);
        stub.setLayoutResource(R.layout.im_stateful_contacts);
        stub.inflate();

        mStatefulLayout = rootView.findViewById(R.id.stateful);
        letter_index = rootView.findViewById(R.id.im_letter_index);
        letter_tv = rootView.findViewById(R.id.im_letter_tv);
        fab_up = rootView.findViewById(R.id.fab_up);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fab_up.getLayoutParams();
        // The button's right margin is the standard fab margin plus an extra 24dp, both in pixels;
        // for a 16dp fab margin the total is 40dp.
        int offset = ScrUtil.dp2px(24);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.ui_fab_margin) + offset;
        RecyclerView recyclerView = rootView.findViewById(R.id.list_rv);
        // The adapter receives the letter index and the letter text view, so it drives both
        // alongside the list.
        adapter = new AdapterContacts(letter_index, letter_tv);
        adapter.bindToRecyclerView(recyclerView);

        // The button scrolls the list back to the first row and hides itself.
        fab_up.setOnClickListener(v -> {
            recyclerView.smoothScrollToPosition(0);
            AnimationUtil.hide(v);
        });

        // The lambda parameter shadows the field, so this.adapter is used to read the row; header
        // sections are ignored and only user rows post a detail route event.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ContactsUserSection sectionEntity = this.adapter.getData().get(position);
            if (!sectionEntity.isHeader) {
                RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.im_user_detail, sectionEntity.t));
            }

        });

        // Search works only from data already loaded into the adapter; with an empty list the tap
        // does nothing. The handler returns false.
        ToolBarUtil.showMenu(toolbar, R.menu.hoge_search, item -> {
            List<ContactsUserSection> data = adapter.getData();
            if (data.size() > 0) {
                // Header sections are dropped and each user section is unwrapped to its ImUser;
                // the collected list is handed to a new search screen.
                Observable.fromIterable(data)
                        .filter(section -> !section.isHeader)
                        .map(ContactsUserSection::getImUser)
                        .toList()
                        .subscribe(imUsers -> getProxyActivity().start(ImContactsSearchDelegate.newInstance(imUsers)), ExceptionUtil::toast);

            }
            return false;
        });
        update();
    }

    /**
     * A null or empty list shows the error view with a retry that reruns update. Otherwise the
     * adapter gets the users and reports back, switching to content on success or to an error
     * state with the same retry on failure.
     */
    public void showUsers(List<ImUserCache> users) {
        if (users == null || users.size() == 0) {
            mStatefulLayout.showError("用户信息加载异常!", v -> update());
            return;
        }

        adapter.setNewDataUsers(users,
                success -> mStatefulLayout.showContent(),
                failure -> ExceptionUtil.stateView(failure, mStatefulLayout, v -> update()));
    }

    /**
     * The subscription is registered with addDispose when it starts rather than through the
     * returned Disposable, which is why the result-check warning is suppressed.
     */
    @SuppressLint("CheckResult")
    public void update() {
        // just(1) only starts the chain; subscribeOn(mainThread) makes the doOnSubscribe steps
        // (addDispose, showLoading) run on the main thread. A non-empty cache passes the filter.
        // An empty one is dropped, and switchIfEmpty then fetches contacts and saves them. The map
        // ignores the emitted list and reads the cache again, so fetched contacts reach the screen
        // only through saveUser.
        Observable.just(1)
                .doOnSubscribe(this::addDispose)
                .doOnSubscribe(disposable -> mStatefulLayout.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(i -> Observable.just(ImVoUtil.getCache())
                        .filter(list -> list.size() > 0)
                        .switchIfEmpty(
                                RetrofitManager.getApi(ImApi.class).getContact()
                                        .compose(RxUtil.CheckWithParse())
                                        .doOnNext(res -> ImVoUtil.saveUser(res)))

                ).map(list -> item == null ? ImVoUtil.getCache() : ImVoUtil.query(item))
                .compose(RxUtil.defaultSchedulers())
                .subscribe(this::showUsers, t -> ExceptionUtil.stateView(t, mStatefulLayout, v -> update()));

    }
}
