/*
 * Runs a news search screen: a search field sits over a result list whose empty view is a list of
 * suggested keywords, fetched when the view is bound. Pressing the IME search key or tapping a
 * keyword runs do_search, which replaces the list with the results. Cancel, or back with text in
 * the field, clears the field and returns to the keyword view. Tapping a result posts it on RxBus
 * and greys its text.
 */
package com.dramedex.hoge.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dramedex.hoge.HogeApi;
import com.dramedex.hoge.R;
import com.dramedex.hoge.adapter.AdapterNews;
import com.dramedex.hoge.adapter.NewsUtil;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.widget.SearchKeyWordsView;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.hoge.News;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SearchDelegate extends ZwDelegate {

	public EditText et_search;
	public TextView tv_cancel;
	public StatefulLayout stf;
	public boolean loading;

	/**
	 * 搜索结果列表
	 */
	public AdapterNews adapterNews;
	/**
	 * 搜索关键字列表
	 */
	public SearchKeyWordsView wordsView;

	@Override
	public Object setLayout() {
		return R.layout.ui_toolbar_stub_fab;
	}

	@Override
	public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

		ToolBarUtil.initTitle(rootView.findViewById(R.id.toolbar), getArguments(), R.drawable.ic_arrow_back, v -> {
			pop();
		});

		// Both stubs are inflated before et_search, tv_cancel and the list are looked up, since
		// findViewById cannot find views a ViewStub has not inflated.
		ViewStub stub = rootView.findViewById(R.id.view_stub);
		stub.setLayoutResource(R.layout.hoge_search);
		stub.inflate();

		ViewStub stub_search = rootView.findViewById(R.id.stub_search);
		stub_search.inflate();

		et_search = rootView.findViewById(R.id.et_search);
		tv_cancel = rootView.findViewById(R.id.tv_cancel);
		// Cancel empties the field, clears the results so the keyword view shows, and hides the
		// keyboard. onBackPressedSupport reuses it through callOnClick.
		tv_cancel.setOnClickListener(v -> {
			et_search.setText("");
			showDefaultSearchImage();
			hideSoftInput();
		});

		RecyclerView recyclerView = rootView.findViewById(R.id.list_rv);
		stf = rootView.findViewById(R.id.stateful);

		adapterNews = new AdapterNews(this);
		adapterNews.bindToRecyclerView(recyclerView);

		// A keyword tap copies the keyword into the field and searches at once.
		wordsView = new SearchKeyWordsView(getContext(), (adapter, view, position) -> {
			String keyword = (String) adapter.getData().get(position);
			et_search.setText(keyword);
			do_search(keyword);
		});
		updateKeyWords();
		// While the adapter has no data, it shows the keyword list as its empty view.
		adapterNews.setEmptyView(wordsView.getView());

		adapterNews.setOnItemClickListener((adapter, view, position) -> {
			RxBus.getInstance().post(new DataClickEvent<>(view, adapterNews.getData().get(position)));
			NewsUtil.showNewsViewTextColorGray(view);
		});

		// Returning false leaves the IME action's default handling in place after the search
		// starts.
		et_search.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				do_search(v.getText().toString().trim());
			}
			return false;
		});
	}

	//region net

	@SuppressLint("CheckResult")
	private void do_search(String keyword) {
		// The loading flag drops a search while another runs; it is set on subscribe and cleared
		// in doFinally on success, error or dispose. Text typed as only spaces trims to empty on
		// the IME path, so it shows a toast and sends nothing.
		if (loading) {
			return;
		}

		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.show("搜索文字不能为空!");
			return;
		}

		// The response list is flattened and collected back by toList into one List, which
		// replaces the adapter data. On error the old results stay, unless the list is empty, in
		// which case the keyword view is shown.
		RetrofitManager.getApi(HogeApi.class)
				.searchNews(keyword)
				.compose(RxUtil.CheckWithParse())
				.compose(RxUtil.loading(this))
				.doOnSubscribe(disposable -> loading = true)
				.doFinally(() -> loading = false)

				.concatMap(listResponse -> Observable
						.fromIterable(listResponse)
				)
				.toList()
				.compose(RxUtil.defaultSingleSchedulers())
				.subscribe(result -> {
					adapterNews.setNewData(result);
				}, e -> {
					ExceptionUtil.toast(e);
					if (adapterNews.getData().size() == 0) {
						showDefaultSearchImage();
					}
				});
	}

	@SuppressLint("CheckResult")
	private void updateKeyWords() {
		// The stateful layout shows loading during the fetch and content on the first emission. An
		// error shows a retry that repeats this call.
		RetrofitManager.getApi(HogeApi.class)
				.keywords()
				.doOnSubscribe(this::addDispose)
				.compose(RxUtil.CheckWithParse())
				.compose(RxUtil.defaultSchedulers())
				.doOnSubscribe(disposable -> stf.showLoading())
				.subscribeOn(AndroidSchedulers.mainThread())
				.doOnNext(searchKeyWords -> stf.showContent())
				.subscribe(data -> {
					wordsView.setNewData(data);
				}, e -> {
					ExceptionUtil.stateView(e, stf, v -> {
						updateKeyWords();
					});
				});
	}

	//endregion

	//region ui

	private void showDefaultSearchImage() {
		// Null data empties the list, so the adapter falls back to its empty view, the keyword
		// list.
		adapterNews.setNewData(null);
		adapterNews.isUseEmpty(true);//无关键字的时候显示，有关键字但无结果也显示
	}

	//endregion

	//region back

	@Override
	public boolean onBackPressedSupport() {
		// A non-blank field makes back act like cancel instead of leaving the screen.
		if (et_search != null && !"".equals(et_search.getText().toString().trim())) {
			tv_cancel.callOnClick();
			return true;
		}
		return super.onBackPressedSupport();
	}

	//endregion


	//static

	public static SearchDelegate newInstance(String title) {
		// The title is stored under ArgsType.TITLE in the arguments, which onBindView passes to
		// ToolBarUtil.initTitle.
		Bundle args = new Bundle();
		BundleUtil.saveString(args, ArgsType.TITLE, title);
		SearchDelegate fragment = new SearchDelegate();
		fragment.setArguments(args);
		return fragment;
	}
}
