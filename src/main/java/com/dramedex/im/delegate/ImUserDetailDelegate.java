/*
 * Shows one user's details: a header image, a list of properties and a footer button that opens a
 * private chat. onBindView reads the user from the arguments and inflates the stateful list.
 * onLazyInitView then inflates the header and footer, attaches them to the adapter and calls
 * update. update fetches the detail from the API, and showUserDetail fills the rows, the image and
 * the button. The button is hidden when the detail is forbidden or belongs to the current RongIM
 * user.
 */
package com.dramedex.im.delegate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dramedex.im.ImApi;
import com.dramedex.im.R;
import com.dramedex.im.model.ImUserDetail;
import com.dramedex.im.rc.ImCloseDelegate;
import com.dramedex.im.utils.ImLauncher;
import com.dramedex.lib.ZwResult;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.glide.CornerTrans;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.utils.ViewStubUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.adapter.AdapterItemInfo;
import com.dramedex.zw.dao.ImUserCache;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class ImUserDetailDelegate extends ImCloseDelegate {
	/**
	 * A single set of shared image options with 16dp rounded corners, built once when the class
	 * loads.
	 */
	public static RequestOptions OPTIONS = new RequestOptions().transform(new CornerTrans(ScrUtil.dp2px(16.0F)));
	public ImUserCache imUser;
	public StatefulLayout statefulLayout;
	public RecyclerView recyclerView;
	public AdapterItemInfo adapter;
	public View header, footer;
	public ImageView header_iv;
	public Button btn;

	/**
	 * A null imUser sends a null id to the detail API.
	 */
	private Observable<ZwResult<ImUserDetail>> buildUserDetailObservable() {
		return RetrofitManager.getApi(ImApi.class)
				.getImUserDetail(imUser == null ? null : imUser.getId());
	}

	/**
	 * The adapter is created here but bound only in initHeaderAndFooter, once the header and
	 * footer views exist.
	 */
	private void initViews(View view) {
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		ToolBarUtil.initTitle(toolbar, "信息管理", R.drawable.ic_arrow_back, v -> pop());

		ViewStubUtil.inflate(view, R.layout.ui_stateful_rvlist);
		statefulLayout = view.findViewById(R.id.stateful);
		recyclerView = view.findViewById(R.id.list_rv);

		adapter = new AdapterItemInfo();
	}

	/**
	 * Needs header and footer inflated first; removing all existing headers and footers before
	 * setting them keeps repeated calls from stacking duplicate views.
	 */
	private void initHeaderAndFooter() {
		adapter.bindToRecyclerView(recyclerView);
		header_iv = header.findViewById(R.id.im_u_detail_iv);
		btn = footer.findViewById(R.id.btn);

		adapter.removeAllHeaderView();
		adapter.removeAllFooterView();
		adapter.setHeaderView(header);
		adapter.setFooterView(footer);
	}

	public static ImUserDetailDelegate newInstance(ImUserCache imUser) {

		Bundle args = new Bundle();
		BundleUtil.saveParcelable(args, ArgsType.IMUSER, imUser);
		ImUserDetailDelegate fragment = new ImUserDetailDelegate();
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressLint("CheckResult")
	private void update() {
		// subscribeOn(mainThread) makes the loading step run on the main thread. doOnNext switches
		// to content before showUserDetail fills it. On failure, doOnError shows the error view
		// with a retry, and the subscriber's error handler also shows a toast.
		buildUserDetailObservable().doOnSubscribe(this::addDispose)
				.compose(RxUtil.CheckWithParse())
				.compose(RxUtil.defaultSchedulers())
				.doOnSubscribe(disposable -> statefulLayout.showLoading())
				.subscribeOn(AndroidSchedulers.mainThread())
				.doOnNext(res -> statefulLayout.showContent())
				.doOnError(error -> statefulLayout.showError("数据加载异常", v -> update()))
				.subscribe(this::showUserDetail, ExceptionUtil::toast);
	}

	@Override
	public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
		super.onBindView(savedInstanceState, rootView);
		// imUser is read here, before onLazyInitView triggers update, which reads its id.
		imUser = BundleUtil.getParcelable(getArguments(), ArgsType.IMUSER);
		initViews(rootView);
	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);
		header = LayoutInflater.from(getContext()).inflate(R.layout.im_user_header, null);
		footer = LayoutInflater.from(getContext()).inflate(R.layout.im_user_footer, null);

		initHeaderAndFooter();
		// Must run after initHeaderAndFooter, because showUserDetail writes to header_iv and btn.
		update();
	}

	@Override
	public Object setLayout() {
		return R.layout.ui_toolbar_stub_fab;
	}

	public void showUserDetail(ImUserDetail userDetail) {
		// The properties become the rows between the header and the footer.
		adapter.setNewData(userDetail.getProperties());
		Glide.with(this).load(userDetail.getJpg()).apply(OPTIONS).into(header_iv);

		// The chat target is the detail's IM id, the same id the self-check below compares with the
		// RongIM user.
		final String userId = String.valueOf(userDetail.getImId());
		final String name = userDetail.getName();
		String currentUserId = RongIM.getInstance().getCurrentUserId();

		// Both ids are compared as strings. With imId 123 and current user "123" the button is
		// hidden. A null current user id never equals the string form, so the button stays
		// visible.
		if (userDetail.isForbid() || TextUtils.equals(currentUserId, String.valueOf(userDetail.getImId())))
			btn.setVisibility(View.GONE);
		else {
			btn.setVisibility(View.VISIBLE);
			btn.setText(getResources().getString(R.string.im_send));
			// The listener captures userId and name, so it opens a chat with the detail that was
			// shown.
			btn.setOnClickListener(v -> {
				ImLauncher.toImCvs(getContext(), Conversation.ConversationType.PRIVATE, userId, name);
			});
		}
	}
}
