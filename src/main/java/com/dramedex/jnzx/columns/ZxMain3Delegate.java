/*
 * Home tab screen that loads one column of content for the module named in its arguments and shows
 * it as an image banner, a self-scrolling hot news list and a three-column button grid. update()
 * fetches the module's columns, keeps the first, and for a HOGE-sourced column with buttons zips
 * its news, sliders and buttons into one map that feeds showHotNews, showBanner and showButtons in
 * turn. statefulLayout switches between loading, error-with-retry and content around that request.
 * The visibility and destroy callbacks start and stop the banner's autoplay and the news ticker.
 * The toolbar carries a score menu item that users with IM permission see, kept current through
 * ScoreEvent posts on the RxBus.
 */
package com.dramedex.jnzx.columns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dramedex.hoge.HogeApi;
import com.dramedex.hoge.list.SliderImageLoader;
import com.dramedex.im.event.ImUnReadCountChangeEvent;
import com.dramedex.jnzx.R;
import com.dramedex.jnzx.ScoreEvent;
import com.dramedex.jnzx.ZxApi;
import com.dramedex.jnzx.model.ColumnVo;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.ui.widget.ToolBarUtil;
import com.dramedex.views.stf.StatefulLayout;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.delegate.BottomItemDelegate;
import com.dramedex.zw.ibase.IColumn;
import com.dramedex.zw.model.Button;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ZxMain3Delegate extends BottomItemDelegate {
    public Banner banner;
    public RecyclerView news_rv;
    public RecyclerView btn_rv;

    /**
     * Menu handler for the toolbar: any item click posts a route event to the score function on
     * the RxBus and reports the click as not consumed.
     */
    public static boolean routeToScore(MenuItem item) {
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.wy_score));
        return false;
    }

    /**
     * The module stored here is read back by initData; ToolBarUtil.initTitle is given the whole
     * bundle, so the title travels the same way.
     */
    public static ZxMain3Delegate newInstance(String title, String module) {
        Bundle bundle = new Bundle();
        BundleUtil.saveString(bundle, ArgsType.TITLE, title);
        BundleUtil.saveString(bundle, ArgsType.MODULE, module);
        ZxMain3Delegate delegate = new ZxMain3Delegate();
        delegate.setArguments(bundle);
        return delegate;
    }

    public String module;
    public AdapterButton3 adapter;

    @SuppressLint("CheckResult")
    private void showButtons(List<Button> buttons) {
        adapter = new AdapterButton3(this, R.layout.zxwy_main3_item_button, buttons);
        btn_rv.setHasFixedSize(true);
        btn_rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        btn_rv.setAdapter(adapter);

        RxBus.getInstance().toObservable(ImUnReadCountChangeEvent.class)
                .doOnSubscribe(this::addDispose)
                .map(ImUnReadCountChangeEvent::getType)
                .filter(type -> "group".equals(type) || "notice".equals(type))
                .compose(RxUtil.defaultSchedulers())
                .subscribe(adapter::updateBadge, ExceptionUtil::toast);
    }

    public Disposable newsTicker;
    private void showHotNews(List<News> news) {
        // Each time the hot news list is shown, the system conversation with this id is marked as
        // read in RongIM.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, "hogenews", null);

        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getContext());
        news_rv.setLayoutManager(layoutManager);

        AdapterHotNews adapterNews = new AdapterHotNews(news);
        adapterNews.bindToRecyclerView(news_rv);
        adapterNews.setOnItemClickListener((adapter, view, position) -> {
            // 按数据长度取模
            List<News> newsList = adapterNews.getData();
            // Without this guard, the modulo below would throw ArithmeticException on an empty
            // list.
            if (newsList.size() == 0) return;
            // Positions past the end wrap around. With 4 items, position 9 opens item 1. The event
            // carries null as its first argument and the tapped News as its data.
            News data = newsList.get(position % newsList.size());
            RxBus.getInstance().post(new DataClickEvent<News>(null, data));
        });

        // Ticks 0, 1, 2, … every 5 s, starting at once. Each tick scrolls one row further.
        // `newsTicker` must be kept so the visibility and destroy callbacks can stop it.
        newsTicker = Observable.interval(0, 5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // 新闻列表无限滚动
                    news_rv.smoothScrollToPosition(aLong.intValue());
                });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both initViews and update check this value for emptiness before they use it.
        module = BundleUtil.getString(getArguments(), ArgsType.MODULE);
    }

    @Override @SuppressLint("CheckResult")
    public void initViews(View rootView) {
        // On an empty module the screen pops before any view is looked up. banner, statefulLayout
        // and the two lists stay null, and update skips its request for the same case, so nothing
        // reaches them.
        if (TextUtils.isEmpty(module)) {
            pop();
            return;
        }
        banner = rootView.findViewById(R.id.banner);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ToolBarUtil.initTitle(toolbar, getArguments());
        // The listener is set before the menu is inflated. The navigation icon is the logo
        // rescaled by zoomImage.
        toolbar.setOnMenuItemClickListener(ZxMain3Delegate::routeToScore);
        toolbar.inflateMenu(R.menu.zx_score);
        toolbar.setNavigationIcon(zoomImage(getContext(), R.drawable.zxwy_logo_small2));

        // Only IM-permitted users get the live score. The ScoreEvent listener is registered before
        // the score request starts, so the total it posts updates this menu.
        if (UserUtil.query().hasImPerm()) {
            RxBus.getInstance().toObservable(ScoreEvent.class)
                    .doOnSubscribe(this::addDispose)
                    .map(ScoreEvent::getScore)
                    .compose(RxUtil.defaultSchedulers())
                    .subscribe(integer -> {
                        // Relies on R.menu.zx_score having an item at index 0. That item's title
                        // becomes a fixed prefix plus the score, and the item is made visible.
                        MenuItem menuItem = toolbar.getMenu().getItem(0);
                        menuItem.setTitle("云积分" + String.valueOf(integer));
                        menuItem.setVisible(true);
                    }, ExceptionUtil::toast);
            RetrofitManager.getApi(ZxApi.class)
                    .getActionScores(0)
                    .doOnSubscribe(this::addDispose)
                    .compose(RxUtil.CheckWithParse())
                    .compose(RxUtil.defaultSchedulers())
                    .subscribe(actionScoreWithTotal -> {
                        // The total is posted as a ScoreEvent instead of being set directly, so
                        // this screen's listener and any other ScoreEvent subscriber all update.
                        RxBus.getInstance().post(new ScoreEvent(actionScoreWithTotal.getTotal()));
                    }, ExceptionUtil::toast);
        }

        // These views are looked up last. update() uses statefulLayout, and the show methods use
        // btn_rv and news_rv.
        statefulLayout = rootView.findViewById(R.id.stateful);
        btn_rv = rootView.findViewById(R.id.btn_rv);
        news_rv = rootView.findViewById(R.id.news_rv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks are needed because showHotNews may never have run, for example when loading
        // failed or the module was empty.
        onPlay(false);
        if (newsTicker != null && !newsTicker.isDisposed()) newsTicker.dispose();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stops the banner and disposes the ticker while the screen is hidden, so an invisible
        // list is not scrolled every 5 seconds.
        onPlay(false);
        if (newsTicker != null && !newsTicker.isDisposed()) newsTicker.dispose();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // onPlay is null-safe, so this also works when banner was never looked up.
        onPlay(true);
        // A non-null `newsTicker` means showHotNews has already bound the list. The ticker restarts
        // from 0 along with the scroll position, so its positions start over with the list.
        if (newsTicker != null && news_rv != null && news_rv.getAdapter() != null) {
            news_rv.scrollToPosition(0);
            if (!newsTicker.isDisposed()) newsTicker.dispose();
             // Same schedule as in showHotNews: a tick every 5 seconds, starting at once.
             newsTicker = Observable.interval(0, 5, TimeUnit.SECONDS)
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(aLong -> {
                         // 新闻列表无限滚动
                         news_rv.smoothScrollToPosition(aLong.intValue());
                     });
        }
    }

    @Override
    public Object setLayout() {            return R.layout.zxwy_main3; }

    /**
     * banner is assigned only in initViews after the module check, so it can still be null here.
     */
    private void onPlay(boolean play) {
        if (banner != null) {
            if (play) banner.startAutoPlay();
            else banner.stopAutoPlay();
        }
    }

    /**
     * Must run after initViews has set banner; update's result handler is the only caller here.
     * The title list is built in the same order as the images, so each slide shows its own title.
     * Autoplay every 5000 ms matches the news ticker's period.
     */
    public void showBanner(List<News> news) {
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Banner height is 60% of the screen width, truncated; a 1080 px wide screen gives 648 px.
        // The height is written into the existing params object.
        layoutParams.height = (int) (ScrUtil.getWidth() * 0.6);

        banner.setVisibility(View.VISIBLE);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE);
        banner.setImageLoader(SliderImageLoader.instance());

        banner.setImages(news);
        ArrayList<String> titles = new ArrayList<>();
        for (News aNews : news) titles.add(aNews.getTitle());
        banner.setBannerTitles(titles);
        banner.setBannerAnimation(Transformer.Accordion);
        banner.isAutoPlay(true);
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(BannerConfig.RIGHT);

        banner.start();
    }

    public StatefulLayout statefulLayout;

    @Override
    @SuppressLint("CheckResult")
    public void update() {
        // An empty module skips the whole request, and with it the loading state.
        if (!TextUtils.isEmpty(module))
            RetrofitManager.getApi(ZxApi.class)
                    .module(module)
                    .doOnSubscribe(this::addDispose)
                    .compose(RxUtil.CheckWithParse())
                    .compose(RxUtil.defaultSchedulers())
                    .flatMap(columnVoList -> {
                        // An empty result, a missing button list and a non-HOGE column all become
                        // the same error, which shows the error view with retry.
                        if (columnVoList == null || columnVoList.isEmpty())
                            return Observable.error(new RuntimeException("数据加载异常"));
                        // Only the first column of the module is used.
                        ColumnVo columnVo = columnVoList.get(0);
                        List<Button> buttons = columnVo.getButtons();
                        if (buttons != null && !buttons.isEmpty()
                                && columnVo.getIColumnType() == IColumn.ColumnSource.HOGE) {
                            // zip emits once, after the news (page 0), the sliders for the
                            // column's id and the button list have each produced a value. The map
                            // holds raw Lists, so the handler below passes them to typed show
                            // methods unchecked.
                            return Observable.zip(
                                    RetrofitManager.getApi(HogeApi.class)
                                            .newsByColumnId(columnVo.getIColumnId(), 0)
                                            .compose(RxUtil.CheckWithParse())
                                            .compose(RxUtil.defaultSchedulers()),
                                    RetrofitManager.getApi(HogeApi.class)
                                            .sliderByColumnId(columnVo.getIColumnId())
                                            .compose(RxUtil.CheckWithParse())
                                            .compose(RxUtil.defaultSchedulers()),
                                    Observable.just(buttons),
                                    (news, sliders, buttonList) -> {
                                        Map<String, List> result = new HashMap<>();
                                        result.put("news", news);
                                        result.put("sliders", sliders);
                                        result.put("buttons", buttonList);
                                        return result;
                                    });
                        } else {
                            return Observable.error(new RuntimeException("数据加载异常"));
                        }
                    })
                    .doOnSubscribe(disposable -> statefulLayout.showLoading())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable ->
                            statefulLayout.showError("数据加载异常", view -> update()))
                    .doOnComplete(() -> statefulLayout.showContent())
                    .subscribe(data -> {
                        // Fills the views in order: news list, then banner, then button grid.
                        showHotNews(data.get("news"));
                        showBanner(data.get("sliders"));
                        showButtons(data.get("buttons"));
                    }, ExceptionUtil::toast);
    }

    /**
     * Scales a drawable to a fixed box 32 dp tall with an 85:20 width-to-height ratio, ignoring
     * the source's own aspect ratio. With a density of 2, h = 64 and w = 64 * 85 / 20 = 272 px,
     * using integer division.
     */
    public Drawable zoomImage(Context context, @DrawableRes int res) {
        int width = 85, height = 20;
        Resources resources = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, res);

        int h = ScrUtil.dp2px(32.f);
        int w = (h * width / height);
        Matrix matrix = new Matrix();
        float scaleW = (float)w / bitmap.getWidth();
        float scaleH = (float)h / bitmap.getHeight();
        matrix.setScale(scaleW, scaleH);
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return new BitmapDrawable(resources, dstBitmap);
    }
}
