/*
 * Shows one news item inside a child fragment container, and the arguments decide how it is shown.
 * After the enter animation, update checks the arguments in a fixed order: id bean, then news,
 * then web info. The first two fetch a Detail from the server by id and db, while web info is
 * shown at once. showDetailContent stores the id locally and fills the bottom message bar. It then
 * mounts a web page, a web article or an image gallery, or replaces itself with a special page,
 * based on the outlink and module_id. As the WebListener for child pages, it drives the progress
 * bar and the flexible title, and it turns every clicked link into a RxBus event.
 */
package com.dramedex.hoge.news;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dramedex.hoge.HogeApi;
import com.dramedex.hoge.R;
import com.dramedex.hoge.messagebar.NewsMessageBar;
import com.dramedex.hoge.special.SpecialDelegate;
import com.dramedex.hoge.web.WebArticleDelegate;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.image.ImagesNum;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.lib.web.IWeb;
import com.dramedex.lib.web.WebInfo;
import com.dramedex.lib.web.WebListener;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.ZwDao;
import com.dramedex.zw.dao.hoge.Detail;
import com.dramedex.zw.dao.hoge.INewsIdDb;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.dao.hoge.NewsIdBean;
import com.dramedex.zw.delegate.IWebDelegate;
import com.dramedex.zw.image.ImagesDelegate;
import com.dramedex.zw.model.DbEnum;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BzContainerDelegate extends ZwDelegate implements WebListener {

	public Toolbar toolbar;
	public StatefulLayout statefulLayout;
	public ContentLoadingProgressBar progressbar;
	public NewsMessageBar bottomMessageBar;

	/**
	 * 是否自适应标题
	 */
	public boolean title_flexible;

	/**
	 * Each factory stores one argument under its own key (NEWS, NEWSID or WEBINFO), and update
	 * picks the route by whichever key it finds first in the order NEWSID, NEWS, WEBINFO.
	 */
	public static BzContainerDelegate newInstance(News news) {

		Bundle args = new Bundle();
		BundleUtil.saveParcelable(args, ArgsType.NEWS, news);

		BzContainerDelegate fragment = new BzContainerDelegate();
		fragment.setArguments(args);
		return fragment;
	}

	public static BzContainerDelegate newInstance(NewsIdBean beans) {

		Bundle args = new Bundle();
		BundleUtil.saveParcelable(args, ArgsType.NEWSID, beans);

		BzContainerDelegate fragment = new BzContainerDelegate();
		fragment.setArguments(args);
		return fragment;
	}

	public static BzContainerDelegate newInstance(IWeb web) {

		Bundle args = new Bundle();
		BundleUtil.saveParcelable(args, ArgsType.WEBINFO, web);

		BzContainerDelegate fragment = new BzContainerDelegate();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Object setLayout() {
		return R.layout.hoge_delegate_news_detail_container;
	}

	@Override
	public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
		toolbar = rootView.findViewById(R.id.toolbar);
		statefulLayout = rootView.findViewById(R.id.stateful);
		progressbar = rootView.findViewById(R.id.progressbar);

		// The bar wraps the bottom container view and is released in onDestroyView. Back presses
		// consult it before popping.
		bottomMessageBar = new NewsMessageBar(getContext(), rootView.findViewById(R.id.ll_bottom));

		initToolBar();
	}

	@Override
	public void onEnterAnimationEnd(Bundle savedInstanceState) {
		super.onEnterAnimationEnd(savedInstanceState);
		// Loading waits until the enter transition ends rather than running in onBindView, so the
		// request and the child fragment load follow the animation.
		update();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (bottomMessageBar != null) {
			bottomMessageBar.release();
		}
	}

	//region ===== view =====

	/**
	 * initToolBar for pop
	 */
	private void initToolBar() {

		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(v -> pop());
	}

	//endregion ===== view =====

	@SuppressLint("CheckResult")
	private void loadDetailById(INewsIdDb newsIdBean) {
		// The app name is a placeholder title until showDetailContent sets the column name.
		ToolBarUtil.setTitle(toolbar, getString(R.string.app_name));

		// The id and db are read from the captured argument rather than from the just() value. The
		// request is added to this delegate's disposables, shows the loading state while it runs
		// and the content state on completion. On error the state view gets a retry action that
		// calls this method again with the same bean.
		Observable
				.just(newsIdBean)
				.doOnSubscribe(this::addDispose)
				.flatMap(bean -> RetrofitManager
						.getApi(HogeApi.class)
						.detailById(newsIdBean.getId(), newsIdBean.getDb())
						.compose(RxUtil.<Detail>CheckWithParse()))
				.compose(RxUtil.defaultSchedulers())
				.doOnSubscribe(disposable -> statefulLayout.showLoading())
				.subscribeOn(AndroidSchedulers.mainThread())
				.doOnComplete(() -> statefulLayout.showContent())
				.subscribe(detail -> BzContainerDelegate.this.showDetailContent(detail), e -> {
					ExceptionUtil.stateView(e, statefulLayout, v -> loadDetailById(newsIdBean));
				});
	}

	private void showDetailContent(Detail detail) {
		final News news = detail.getNews();

		// Records the opened item's id and db locally; insertOrReplace overwrites a row with the
		// same key instead of failing on it.
		final NewsIdBean newsIdBean = new NewsIdBean(news.getId(), news.getDb());
		ZwDao.getDaoSession().getNewsIdBeanDao().insertOrReplace(newsIdBean);

		ToolBarUtil.setTitle(toolbar, news.getColumn_name());
		String module_id = news.getModule_id();

		bottomMessageBar.setNews(news);
		bottomMessageBar.showSay(true);

		// A non-empty outlink takes priority over module_id: the item opens as a plain web page
		// and the module switch is never reached.
		if (!TextUtils.isEmpty(news.getOutlink())) {
			show_Web(news);
			return;
		}

		// module_id is first mapped to a position; for example "vod" gives 0 and "news" gives 1,
		// and both open as a web article. An unknown module gives -1, and nothing is loaded into
		// the container beyond the title and message bar.
		int pos;
		switch (module_id) {
			case "news":
				pos = 1;
				break;
			case "tuji":
				pos = 2;
				break;
			case "vod":
				pos = 0;
				break;
			case "special":
				pos = 3;
				break;
			default:
				pos = -1;
				break;
		}
		switch (pos) {
			case 0://视频
			case 1://新闻
			show_Web_Article(detail);
			break;
			case 2://组图
				show_image_tuji(detail);
				break;
			case 3://专题
				show_special(detail);
				break;
			default:
				break;
		}
	}

	private void show_Web(IWeb news) {
		// With no web title, title_flexible lets onWebReceivedTitle copy the page's own title into
		// the toolbar.
		if (TextUtils.isEmpty(news.getWebTitle())) {
			title_flexible = true;
		} else {
			ToolBarUtil.setTitle(toolbar, news.getWebTitle());
		}

		// An existing child is reused, so a repeated call does not stack a second web fragment.
		// This delegate is passed in as the WebListener for progress, title and link callbacks.
		IWebDelegate delegate = findChildFragment(IWebDelegate.class);
		if (delegate == null) {
			delegate = IWebDelegate.newInstance(news, this);
			loadRootFragment(R.id.news_container, delegate);
		}
	}

	private void show_Web_Article(Detail detail) {
		WebArticleDelegate delegate = findChildFragment(WebArticleDelegate.class);
		if (delegate == null) {
			delegate = WebArticleDelegate.newInstance(detail,this);
			loadRootFragment(R.id.news_container, delegate);
		}
	}

	private void show_image_tuji(Detail detail) {
		// The gallery opens at index 0 with the item's pictures and title, and the toolbar is
		// hidden while it is shown.
		ImagesNum imagesNum = new ImagesNum(0, detail.getTuji().getTuji_pics());
		imagesNum.setTitle(detail.getNews().getTitle());

		toolbar.setVisibility(View.GONE);

		ImagesDelegate delegate = findChildFragment(ImagesDelegate.class);
		if (delegate == null) {
			delegate = ImagesDelegate.newInstance(imagesNum);
			loadRootFragment(R.id.news_container, delegate);
		}
	}

	private void show_special(Detail detail) {
		// startWithPop replaces this container with the special page instead of mounting it as a
		// child.
		startWithPop(SpecialDelegate.newInstance(detail.getNews()));
	}

	/**
	 * 从外部更新
	 * <p>
	 * 根据参数的不同选择不同的操作
	 * newsId 和 news 通过 {@link #loadDetailById(INewsIdDb)} 加载
	 * web 直接通过 {@link IWeb} 显示
	 */
	private void update() {
		// If none of the three arguments is present, nothing is loaded and the view stays as it
		// was bound. A News can go straight to loadDetailById because it is accepted as an
		// INewsIdDb.
		final Bundle arguments = getArguments();
		NewsIdBean newsIdBean = BundleUtil.getParcelable(arguments, ArgsType.NEWSID);
		if (newsIdBean != null) {
			loadDetailById(newsIdBean);
			return;
		}

		News news = BundleUtil.getParcelable(arguments, ArgsType.NEWS);
		if (news != null) {
			loadDetailById(news);
			return;
		}

		IWeb web = BundleUtil.getParcelable(arguments, ArgsType.WEBINFO);
		if (web != null) {
			show_Web(web);
			return;
		}
	}

	//region ===== action =====

	@Override
	public void onWebPageStarted(WebView view, String url) {
	}

	@Override
	public void onWebPageFinished(WebView view) {
		// The bar is hidden only here; onWebProgressChanged never hides it.
		progressbar.setVisibility(View.GONE);
	}

	@Override
	public void onWebProgressChanged(WebView view, int newProgress) {
		// Values below 100 show and advance the bar, while 100 is skipped and onWebPageFinished
		// hides it.
		if (newProgress != 100) {
			progressbar.setVisibility(View.VISIBLE);
			progressbar.setProgress(newProgress);
		}
	}

	@Override
	public void onWebReceivedTitle(WebView view, String title) {
		if (title_flexible)
			ToolBarUtil.setTitle(toolbar, title);
	}

	@Override
	public boolean dealUrl(String url) {

		// Every URL is consumed (returns true) and posted on RxBus instead of loading in the
		// current web view. A link on one of the two known hosts whose last segment is digits plus
		// .htm or .html, such as 12345.html, becomes a NewsIdBean with id 12345 and that host's
		// db. Anything else, including other paths on those hosts, is posted as a WebInfo with a
		// null title.
		DbEnum db = null;

		Uri uri = Uri.parse(url);
		if (uri != null) {
			if ("www.tv-station.example".equals(uri.getHost())) {
				db = DbEnum.DRAMEDEX;
			}

			if ("www.committee.example".equals(uri.getHost())) {
				db = DbEnum.JNZX;
			}

			if (db != null) {
				final String segment = uri.getLastPathSegment();
				if (segment != null) {
					Matcher matcher = Pattern.compile("^(\\d+)\\.html?$").matcher(segment);
					if (matcher.matches()) {
						final int id = Integer.parseInt(matcher.group(1));
						RxBus.getInstance().post(new DataClickEvent(null, new NewsIdBean(id, db)));
						return true;
					}
				}
			}
		}

		WebInfo webInfo = new WebInfo(null, url);
		RxBus.getInstance().post(new DataClickEvent(null, webInfo));
		return true;
	}

	//endregion ===== action =====

	//region ===== back =====

	@Override
	public boolean onBackPressedSupport() {
		// While bottomMessageBar.canGoBack() is true, the press is consumed without popping;
		// otherwise the default back handling runs.
		if (bottomMessageBar != null && bottomMessageBar.canGoBack()) {
			return true;
		}
		return super.onBackPressedSupport();
	}

	//endregion ===== back =====
}
