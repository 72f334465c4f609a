/*
 * Shows the members of the ImGroup from the arguments in a four-column grid inside a stateful
 * layout. onBindView inflates the list stub, removes the floating button, binds the adapter and
 * then calls update. update loads the members from the group-users API, with a loading state and a
 * retry on error. Tapping a member posts a user-detail route event for that user.
 */
package com.dramedex.im.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dramedex.im.ImApi;
import com.dramedex.im.R;
import com.dramedex.im.adapter.AdapterImGroupUsers;
import com.dramedex.im.model.ImGroup;
import com.dramedex.im.rc.ImCloseDelegate;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ImGroupUsersDelegate extends ImCloseDelegate {
	public ImGroup imGroup;
	public StatefulLayout stateful;
	public AdapterImGroupUsers adapter;

	public static ImGroupUsersDelegate newInstance(ImGroup group) {
		Bundle args = new Bundle();
		BundleUtil.saveParcelable(args, ArgsType.GROUP, group);
		ImGroupUsersDelegate fragment = new ImGroupUsersDelegate();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * update needs imGroup, stateful and adapter to be set, so onBindView calls it only after
	 * assigning all three.
	 */
	@SuppressLint("CheckResult")
	private void update() {
		// subscribeOn(mainThread) makes the doOnSubscribe steps, including showLoading, run on the
		// main thread. On error, stateView shows the failure with a retry that calls update again.
		RetrofitManager.getApi(ImApi.class).getImGroupUsers(imGroup.getId())
				.compose(RxUtil.CheckWithParse())
				.compose(RxUtil.defaultSchedulers())
				.doOnSubscribe(this::addDispose)
				.doOnSubscribe(disposable -> stateful.showLoading())
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(users -> {
					// The content view is shown before the users are handed to the adapter.
					stateful.showContent();
					adapter.setNewDataUsers(users);
				}, t -> ExceptionUtil.stateView(t, stateful, v -> update()));
	}

	@Override
	public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
		super.onBindView(savedInstanceState, rootView);
		imGroup = BundleUtil.getParcelable(getArguments(), ArgsType.GROUP);
		// The stub must be inflated before list_rv and stateful are looked up below.
		ViewStubUtil.inflate(rootView, R.layout.ui_stateful_rvlist);
		Toolbar toolbar = rootView.findViewById(R.id.toolbar);

		ToolBarUtil.initTitle(toolbar, "相关信息", R.drawable.ic_arrow_back, v -> pop());
		// The cast assumes the button's parent is a CoordinatorLayout; any other parent throws
		// ClassCastException before removal.
		FloatingActionButton fab = rootView.findViewById(R.id.fab_up);
		((CoordinatorLayout) fab.getParent()).removeView(fab);

		RecyclerView mRecyclerView = rootView.findViewById(R.id.list_rv);
		stateful = rootView.findViewById(R.id.stateful);
		// Four members per row, so ten members fill three rows of 4, 4 and 2.
		mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
		adapter = new AdapterImGroupUsers(this);
		adapter.bindToRecyclerView(mRecyclerView);
		// The lambda parameter shadows the field, so this.adapter is used to read the tapped user.
		adapter.setOnItemClickListener((adapter1, view, position) -> {
			ImUserCache user = this.adapter.getData().get(position);
			RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.im_user_detail, user));

		});
		update();
	}

	@Override
	public Object setLayout() {
		return R.layout.ui_toolbar_stub_fab;
	}
}
