/*
 * Shows contacts as a tree of categories, subcategories and items, and opens a contact list for a
 * tapped item. update waits for both the contact list (cache first, else network, then saved) and
 * the category list. It keeps only the categories, fills each category's tree and passes them to
 * showContactCategory. showContactCategory builds a new adapter, expands every group and sets up
 * item clicks and search. onBindView has to run first, since update uses the stateful layout and
 * showContactCategory uses the recycler view and toolbar it finds.
 */
package com.dramedex.im.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dramedex.im.ImApi;
import com.dramedex.im.R;
import com.dramedex.im.adapter.AdapterContactsCategory2;
import com.dramedex.im.model.contacts.ContactCategory;
import com.dramedex.im.model.contacts.ContactCategorySub;
import com.dramedex.im.model.contacts.ContactItem;
import com.dramedex.im.rc.ImCloseDelegate;
import com.dramedex.im.utils.ImVoUtil;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.delegate.BottomDelegate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 依据职责划分的用户列表
 */
public class ImContactsCategoryDelegate2 extends ImCloseDelegate {
    public Toolbar toolbar;
    public StatefulLayout mStatefulLayout;
    public RecyclerView recyclerView;

    public static ImContactsCategoryDelegate2 newInstance(String title) {

        Bundle args = new Bundle();
        BundleUtil.saveString(args, ArgsType.TITLE, title);

        ImContactsCategoryDelegate2 fragment = new ImContactsCategoryDelegate2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        super.onBindView(savedInstanceState, rootView);
        toolbar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, getArguments(), R.drawable.ic_arrow_back,
                v -> {
                    if (getParentDelegate() instanceof BottomDelegate) {
                        getParentDelegate().pop();
                    } else {
                        pop();
                    }
                });

        ViewStub viewStub = rootView.findViewById(R.id.view_stub);
        viewStub.setLayoutResource(R.layout.ui_stateful_rvlist);
        viewStub.inflate();
        mStatefulLayout = rootView.findViewById(R.id.stateful);

        recyclerView = rootView.findViewById(R.id.list_rv);


        update();
    }

    @Override
    public Object setLayout() {
        return R.layout.ui_toolbar_stub_fab;
    }

    public void showContactCategory(List<ContactCategory> contactCategories) {

        if (contactCategories == null || contactCategories.size() == 0) {
            mStatefulLayout.showError("数据加载异常!", v1 -> update());
            return;
        }

        // The categories are only cast to the adapter's entity type; their sub items were already
        // filled in by update before this method runs.
        List<MultiItemEntity> multiItemEntities = Observable
                .fromIterable(contactCategories)
                .map(contactCategory -> (MultiItemEntity) contactCategory)
                .toList()
                .blockingGet();

        // A new adapter is created on every load, so a retry replaces the previous adapter on the
        // recycler view.
        BaseQuickAdapter adapter = new AdapterContactsCategory2(multiItemEntities);
        adapter.bindToRecyclerView(recyclerView);

        // 从后往前展开全部分组
        for (int i = multiItemEntities.size(); i > 0; i--) {
            adapter.expand(i - 1);
        }

        adapter.setOnItemClickListener((mAdapter, mView, mPosition) -> {
            MultiItemEntity multiItemEntity = (MultiItemEntity) mAdapter.getData().get(mPosition);
            // Only rows of type 2 open a list, and they are cast to ContactItem; category and
            // subcategory rows do nothing on click.
            if (multiItemEntity.getItemType() == 2) {
                ContactItem subCategory = (ContactItem) multiItemEntity;
                getProxyActivity().start(ImContactsDelegate2.newInstance(subCategory.getName(), subCategory));
            }
        });

        ToolBarUtil.showMenu(toolbar, R.menu.hoge_search, item -> {
            // Search runs over the whole cached contact list, which update has made sure is filled
            // before this point.
            getProxyActivity().start(ImContactsSearchDelegate.newInstance(ImVoUtil.getCache()));
            return false;
        });

    }

    /**
     * Fills a category's tree: each ContactCategorySub gets one ContactItem per value, carrying
     * the category's levels and the sub's type, and the category's children become its subs.
     */
    public static ContactCategory toEntity(ContactCategory contactCategory) {
        // Mutates the given category in place and returns the same object.
        for (ContactCategorySub contactCategorySub : contactCategory.getSubs()) {
            List<ContactItem> contactItems = Observable.fromIterable(contactCategorySub.getSubs())
                    .map(ContactItem::new)
                    .doOnNext(contactItem -> contactItem.setLevels(contactCategory.getLevels()))
                    .doOnNext(contactItem -> contactItem.setType(contactCategorySub.getType()))
                    .toList()
                    .blockingGet();
            contactCategorySub.setSubItems(contactItems);
        }
        contactCategory.setSubItems(contactCategory.getSubs());
        return contactCategory;
    }

    /**
     * The zip of update(): the contacts only have to be cached, the categories go on.
     */
    public static <T> List<T> pickSecond(List<?> users, List<T> categories) {
        return categories;
    }

    @SuppressLint("CheckResult")
    public void update() {
        // zip emits only after both sources have emitted, so categories are shown only once the
        // contact cache is filled; a failure in either source reaches the error handler, which
        // offers a retry.
        Observable.zip(
                Observable.just(ImVoUtil.getCache())// 检查缓存是否可用并决定下游是走缓存还是走网络请求
                        .filter(cache -> cache.size() > 0)
                        .switchIfEmpty(RetrofitManager.getApi(ImApi.class).getContact()// 网络请求
                                .compose(RxUtil.CheckWithParse())// 数据检查
                                .doOnNext(ImVoUtil::saveUser)),    // 保存通讯录至缓存
                RetrofitManager.getApi(ImApi.class).getContactCategory()
                        .doOnSubscribe(this::addDispose)
                        .compose(RxUtil.CheckWithParse()),
                // 通讯录只需确保已缓存, 下游只使用分类数据
                (users, categories) -> categories)
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(disposable -> mStatefulLayout.showLoading())
                .doOnNext(contactCategories -> mStatefulLayout.showContent())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(contactCategories -> Observable.fromIterable(contactCategories)
                        .doOnNext(contactCategory -> {
                            // For each subcategory, every raw value becomes a ContactItem tagged
                            // with the category's levels and the subcategory's type. These nested
                            // streams run synchronously, so the tree is complete before
                            // showContactCategory receives the list.
                            Observable.fromIterable(contactCategory.getSubs())
                                    .subscribe(contactCategorySub -> {
                                        List<ContactItem> contactItems = Observable.fromIterable(contactCategorySub.getSubs())
                                                .map(ContactItem::new)
                                                .doOnNext(contactItem -> contactItem.setLevels(contactCategory.getLevels()))
                                                .doOnNext(contactItem -> contactItem.setType(contactCategorySub.getType()))
                                                .toList()
                                                .blockingGet();
                                        // Setting sub items on the subcategory, and then on the
                                        // category, builds the two expandable levels that the
                                        // adapter displays.
                                        contactCategorySub.setSubItems(contactItems);
                                    });
                        })
                        .subscribe(contactCategory -> contactCategory.setSubItems(contactCategory.getSubs())))
                .doOnSubscribe(this::addDispose)
                .subscribe(this::showContactCategory,
                        e -> ExceptionUtil.stateView(e, mStatefulLayout, v -> update()));
    }

}
