/*
 * Lets the user filter, by name, a fixed list of users passed in the arguments. onBindView reads
 * that list, inflates the search bar, opens the keyboard and binds a simple user adapter. A
 * debounced text-change stream either clears the results when the text is empty or fills them with
 * every user whose name contains the typed text. Tapping a result posts a user-detail route event
 * for that user.
 */
package com.dramedex.im.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.dramedex.im.R;
import com.dramedex.im.adapter.AdapterImUserSimple;
import com.dramedex.im.rc.ImCloseDelegate;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @description 搜索界面
 */
public class ImContactsSearchDelegate extends ImCloseDelegate {
    public AdapterImUserSimple adapterUsers;
    public TextView tv_cancel;
    public EditText et_search;
    public List<ImUserCache> users;

    public static ImContactsSearchDelegate newInstance(List<ImUserCache> users) {

        Bundle args = new Bundle();
        // The cast requires the caller to pass an ArrayList; any other List implementation fails
        // here with a ClassCastException.
        BundleUtil.saveParcelableArrayList(args, ArgsType.IMUSER, (ArrayList<? extends Parcelable>) users);
        ImContactsSearchDelegate fragment = new ImContactsSearchDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState, rootView);

        users = BundleUtil.getParcelableArrayList(getArguments(), ArgsType.IMUSER);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, "委员服务", R.drawable.ic_arrow_back, v -> pop());

        // stub_search is looked up and inflated only after the search layout has been inflated, so
        // that et_search and tv_cancel can be found below.
        ViewStubUtil.inflate(rootView, R.layout.hoge_search);
        ViewStub viewStub = rootView.findViewById(R.id.stub_search);
        viewStub.inflate();

        et_search = rootView.findViewById(R.id.et_search);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        // Clearing the text makes the text stream emit an empty value, which empties the result
        // list after the debounce.
        tv_cancel.setOnClickListener(v -> {
            et_search.setText("");
            hideSoftInput();
        });
        showSoftInput(et_search);


        RecyclerView listRv = rootView.findViewById(R.id.list_rv);
        adapterUsers = new AdapterImUserSimple();
        adapterUsers.bindToRecyclerView(listRv);
        adapterUsers.setOnItemClickListener((adapter1, view, position) -> RxBus.getInstance()
                .post(new ZwRouteEvent<>(FuncEnum.im_user_detail,
                        adapterUsers.getData().get(position))));

        // skipInitialValue stops the current empty text from triggering a search at start.
        // debounce waits for 300ms of quiet, so typing "ab" quickly yields one search for "ab".
        // RxJava's debounce emits on the computation scheduler.
        RxTextView.textChanges(et_search).skipInitialValue()
                .doOnSubscribe(this::addDispose)
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribe(s -> {
                    // This branch runs off the main thread after the debounce, so clearing the
                    // adapter is posted to the edit text's main-thread queue.
                    if (TextUtils.isEmpty(s)) {
                        et_search.post(() -> adapterUsers.setNewData(null));
                        return;
                    }
                    // contains is case-sensitive, so "ab" does not match "AB". Each search runs
                    // through RxUtil.defaultSingleSchedulers before the matches replace the
                    // adapter data.
                    Observable.fromIterable(users)
                            .filter(user -> user.getName().contains(s))
                            .toList()
                            .compose(RxUtil.defaultSingleSchedulers())
                            .subscribe(list -> adapterUsers.setNewData(list), Throwable::printStackTrace);
                }, ExceptionUtil::toast);
    }
}
