/*
 * Robolectric tests for the news detail container, signed in through the base class before each
 * test. They cover loading a news item by id and choosing the child page for it: the built article
 * page, a web page for an outlink, the image viewer for a picture set, or a special that replaces
 * the container. They also check the HTML the article builds and the JavaScript interfaces it
 * registers, the video player laid over the web page, and the bottom message bar's comment,
 * collect and share actions. The last tests post DataClickEvent and ZwRouteEvent on RxBus and
 * check what the global router opens. `open` starts a container and waits until its message bar
 * holds the loaded news.
 */
package com.dramedex.hoge;

import static com.dramedex.hoge.HogeListsTest.shown;
import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.dramedex.hoge.event.CollectUpdateEvent;
import com.dramedex.hoge.event.CommentUpdateEvent;
import com.dramedex.hoge.messagebar.NewsMessageBar;
import com.dramedex.hoge.news.BzContainerDelegate;
import com.dramedex.hoge.special.SpecialDelegate;
import com.dramedex.hoge.web.JsInterfaceHogeVideo;
import com.dramedex.hoge.web.WebArticleDelegate;
import com.dramedex.jnzx.HomeTestBase;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.image.ImagesNum;
import com.dramedex.lib.image.JsInterfaceImages;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.lib.web.WebInfo;
import com.dramedex.player.JCUtils;
import com.dramedex.player.JCVideoPlayer;
import com.dramedex.player.JCVideoPlayerManager;
import com.dramedex.player.JCVideoPlayerStandard;
import com.dramedex.testing.Session;
import com.dramedex.testing.Ui;
import com.dramedex.zw.dao.ZwDao;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.dao.hoge.NewsIdBean;
import com.dramedex.zw.dao.hoge.NewsIdBeanDao;
import com.dramedex.zw.delegate.IWebDelegate;
import com.dramedex.zw.image.ImagesActivity;
import com.dramedex.zw.image.ImagesDelegate;
import com.dramedex.zw.model.Button;
import com.dramedex.zw.model.DbEnum;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import q.rorbin.badgeview.QBadgeView;

/**
 * hoge's detail: the container, the article and its video, the message bar and the router.
 */
@RunWith(RobolectricTestRunner.class)
public class HogeDetailTest extends HomeTestBase {

    @Before
    public void setUp() {
        atLogin();
    }

    private BzContainerDelegate open(long id) {
        // The id is always wrapped with DbEnum.JNZX. The message bar getting its news marks the
        // end of loading.
        activity.start(BzContainerDelegate.newInstance(new NewsIdBean(id, DbEnum.JNZX)));
        BzContainerDelegate container = shown(activity.getSupportFragmentManager(), BzContainerDelegate.class);
        waitUntil("news " + id + " loaded", () -> container.bottomMessageBar.news != null);
        return container;
    }

    private static ShadowWebView page(WebArticleDelegate article) {
        // Shadow of the article's WebView, used to read the loaded HTML and the registered
        // JavaScript interfaces.
        return shadowOf((WebView) article.getWebView());
    }

    @Test
    public void detailLoadsByIdMarksItReadAndShowsTheArticleBuiltFromIt() {
        BzContainerDelegate container = open(101);
        WebArticleDelegate article = shown(container.getChildFragmentManager(), WebArticleDelegate.class);
        assertEquals("要闻", container.toolbar.getTitle().toString());
        // Opening a detail stores its NewsIdBean through greenDAO, keyed by id and the database
        // number, which records it as read.
        assertNotNull(ZwDao.getDaoSession().getNewsIdBeanDao().queryBuilder()
                .where(NewsIdBeanDao.Properties.Id.eq(101L), NewsIdBeanDao.Properties.Db.eq(DbEnum.JNZX.getDbNum()))
                .build().unique());

        ShadowWebView web = page(article);
        // The article is loaded with loadDataWithBaseURL under the base URL, so relative addresses
        // and scripts resolve against it.
        ShadowWebView.LoadDataWithBaseURL load = web.getLastLoadDataWithBaseURL();
        assertEquals("http://app.example", load.baseUrl);
        String html = load.data;
        assertTrue(html, html.contains("<h1>市政协十四届二次会议开幕</h1>"));
        assertTrue(html, html.contains("来源：政协办公室") && html.contains("阅读：121"));
        assertTrue(html, html.contains("<div class='brief'>会议为期四天。</div>"));
        // the picture mark became a lazy image with its crop and its original
        assertTrue(html, Pattern.compile("<img class='image' name='img-replace' data-original='http://[^']*a101\\.jpg' "
                + "data-imgurl='http://[^']*files/a101\\.jpg'").matcher(html).find());
        assertFalse(html, html.contains("zw_mark"));
        // The page includes the lazy-load, image-open and video scripts. The three interfaces they
        // call are registered under ZwJsVideo, ZwJsImages and ZwJs.
        assertTrue(html.contains("img_lazyload.js") && html.contains("img_open.js") && html.contains("addVideoView.js"));
        assertTrue(web.getJavascriptInterface("ZwJsVideo") instanceof JsInterfaceHogeVideo);
        assertTrue(web.getJavascriptInterface("ZwJsImages") instanceof JsInterfaceImages);
        assertNotNull(web.getJavascriptInterface("ZwJs"));

        // a picture whose address holds a '$' is placed as it is
        article.detail.getArticle().getA_pics().get(0).setFilename("a101$1.jpg");
        WebArticleDelegate again = WebArticleDelegate.newInstance(article.detail, null);
        activity.start(again);
        waitUntil("built again", () -> again.getWebView() != null && page(again).getLastLoadDataWithBaseURL() != null);
        assertTrue(page(again).getLastLoadDataWithBaseURL().data.contains("files/a101$1.jpg'"));
    }

    @Test
    public void contentDecidesTheChildAndLinksOpenTheNextDetailOrAWebPage() {
        // an outlink opens as a web page
        BzContainerDelegate out = open(106);
        IWebDelegate web = shown(out.getChildFragmentManager(), IWebDelegate.class);
        assertTrue(web.getUrl(), web.getUrl().endsWith("/pages/out/106"));

        // a picture set opens in the image viewer, without the toolbar
        BzContainerDelegate pictures = open(105);
        ImagesDelegate images = shown(pictures.getChildFragmentManager(), ImagesDelegate.class);
        assertNotNull(images);
        assertEquals(View.GONE, pictures.toolbar.getVisibility());

        // a special replaces the container (which may be gone before it is ever seen)
        BzContainerDelegate special = BzContainerDelegate.newInstance(new NewsIdBean(104L, DbEnum.JNZX));
        activity.start(special);
        waitUntil("container replaced", () -> !special.isAdded() && Ui.top(activity) instanceof SpecialDelegate);
        assertEquals("专题：聚焦两会", ((SpecialDelegate) Ui.top(activity)).title());

        // links: an N.html page of the known hosts is the next detail, anything else a web page
        Ui.Events<DataClickEvent> clicks = Ui.events(DataClickEvent.class);
        // dealUrl handles the link and returns true. A numeric .html page on the tv-station host
        // becomes NewsIdBean 123 in DbEnum.DRAMEDEX, and a .htm page on the committee host one in
        // DbEnum.JNZX.
        assertTrue(out.dealUrl("http://www.tv-station.example/2024/05/123.html"));
        NewsIdBean next = (NewsIdBean) clicks.last().getData();
        assertEquals(123L, (long) next.getId());
        assertEquals(DbEnum.DRAMEDEX, next.getDb());
        assertTrue(out.dealUrl("http://www.committee.example/a/77.htm"));
        assertEquals(DbEnum.JNZX, ((NewsIdBean) clicks.last().getData()).getDb());
        // Any other link is posted as a WebInfo with the URL as given and no title.
        assertTrue(out.dealUrl("https://other.example/page.html"));
        WebInfo info = (WebInfo) clicks.last().getData();
        assertNull(info.getWebTitle());
        assertEquals("https://other.example/page.html", info.getWebUrl());
        clicks.stop();
        // the router opens the first (taps within half a second of it are dropped)
        waitUntil("next detail", () -> BundleUtil.getParcelable(shown(activity.getSupportFragmentManager(),
                BzContainerDelegate.class).getArguments(), ArgsType.NEWSID) == next);
    }

    @Test
    public void aVideoInTheArticleIsPlacedOverThePageAndReleasedWhenLeaving() {
        BzContainerDelegate container = open(103);
        WebArticleDelegate article = shown(container.getChildFragmentManager(), WebArticleDelegate.class);
        String html = page(article).getLastLoadDataWithBaseURL().data;
        // Finds the cover img tag of the video in the HTML, with its cover source, video URL and
        // 16:9 aspect.
        Matcher m = Pattern.compile("name ='video_img' src='([^']*)' video_url='([^']*)' video_aspect='16:9'").matcher(html);
        assertTrue(html, m.find());
        String cover = m.group(1), url = m.group(2);
        assertTrue(url, url.endsWith("/files/v103.mp4"));
        // Registers a 60-second media for the URL so that ShadowMediaPlayer can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));

        // what addVideoView.js calls for the cover: its size and place in dp
        ((JsInterfaceHogeVideo) page(article).getJavascriptInterface("ZwJsVideo")).addvideo(360, 203, 120, 8, url, cover);
        Ui.idle();
        WebView webView = article.getWebView();
        // The player is added as the last child of the WebView, so it is drawn above the page.
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) webView.getChildAt(webView.getChildCount() - 1);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) player.getLayoutParams();
        assertEquals(JCUtils.dip2px(activity, 120), lp.y);
        assertEquals(JCUtils.dip2px(activity, 8), lp.x);
        assertEquals(JCUtils.dip2px(activity, 360), lp.width);
        assertEquals(JCUtils.dip2px(activity, 203), lp.height);
        assertSame(player, JCVideoPlayerManager.getCurrentJcvd());
        // The player becomes the current one and reaches PREPARED once the shadow media has
        // loaded.
        waitUntil("loaded", () -> player.currentState == JCVideoPlayer.CURRENT_STATE_PREPARED);

        player.startButton.performClick();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        assertTrue(player.mediaPlayer.isPlaying());
        // full screen: back returns to the page first
        player.fullscreenButton.performClick();
        assertEquals(JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN, player.currentScreen);
        activity.onBackPressed();
        Ui.idle();
        assertSame(webView, player.getParent());
        assertTrue(container.isAdded());

        // leaving the page releases it
        activity.onBackPressed();
        waitUntil("left", () -> !container.isAdded());
        assertNull(JCVideoPlayerManager.getCurrentJcvd());
        assertNull(player.mediaPlayer);
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
    }

    @Test
    public void messageBarCommentsCollectsSharesAndOpensTheComments() {
        // Commenting and collecting need the plain user's session.
        Session.login(Session.USER, Session.USER_PWD);
        Ui.Events<CommentUpdateEvent> comments = Ui.events(CommentUpdateEvent.class);
        Ui.Events<CollectUpdateEvent> collects = Ui.events(CollectUpdateEvent.class);
        Ui.Events<ZwRouteEvent> routes = Ui.events(ZwRouteEvent.class);
        BzContainerDelegate container = open(101);
        NewsMessageBar bar = container.bottomMessageBar;
        // The fixture news has two comments, so the badge shows 2 once the bar has stopped
        // loading. The collect star starts in the ui_border colour.
        waitUntil("comment count", () -> bar.badge != null && bar.badge.getBadgeNumber() == 2 && !bar.isLoading());
        assertEquals(ContextCompat.getColor(activity, R.color.ui_border), bar.tv_bottom_collect.getCurrentTextColor());

        // the input opens, and back folds it before leaving
        bar.tv_bottom_say.performClick();
        assertEquals(View.VISIBLE, bar.ll_bottom_write.getVisibility());
        // When the input is open, onBackPressedSupport folds it and returns true, so the page
        // stays.
        assertTrue(container.onBackPressedSupport());
        assertEquals(View.GONE, bar.ll_bottom_write.getVisibility());

        // a comment is sent; the count follows
        bar.tv_bottom_say.performClick();
        bar.et_message_content.setText("会议开得好");
        // A successful comment shows 评论成功 and posts one CommentUpdateEvent. The badge count rises
        // from 2 to 3, the input folds and its text is cleared.
        bar.tv_comment_submit.performClick();
        waitUntil("sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && comments.list.size() == 1);
        waitUntil("count 3", () -> bar.badge.getBadgeNumber() == 3 && !bar.isLoading());
        assertEquals(View.GONE, bar.ll_bottom_write.getVisibility());
        assertEquals("", bar.et_message_content.getText().toString());

        // collect toggles, and the star follows
        bar.tv_bottom_collect.performClick();
        waitUntil("collected", () -> collects.list.size() == 1 && !bar.isLoading());
        assertTrue(collects.last().isCollect());
        assertEquals(Color.RED, bar.tv_bottom_collect.getCurrentTextColor());
        bar.tv_bottom_collect.performClick();
        waitUntil("uncollected", () -> collects.list.size() == 2 && !bar.isLoading());
        assertFalse(collects.last().isCollect());
        assertEquals(ContextCompat.getColor(activity, R.color.ui_border), bar.tv_bottom_collect.getCurrentTextColor());

        // share hands the title and the page on
        bar.tv_bottom_share.performClick();
        // Share starts a chooser. Its wrapped EXTRA_INTENT carries text with the news title and
        // the /pages/news/101 page.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("市政协十四届二次会议开幕") && text.contains("/pages/news/101"));

        // the comment count opens the news' comments
        bar.badge.getTargetView().performClick();
        assertEquals(FuncEnum.news_comments, routes.last().getType());
        assertEquals(101L, (long) ((News) routes.last().getData()).getId());
        assertEquals("3", ((QBadgeView) bar.badge).getBadgeText());
        comments.stop();
        collects.stop();
        routes.stop();
    }

    @Test
    public void routerOpensEachKindOfDataAndRepostsOtherButtons() {
        // A not_support route only shows the "in development" toast.
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.not_support));
        waitUntil("toast", () -> "此功能正在开发中!".equals(ShadowToast.getTextOfLatestToast()));

        // a web button opens the web container; an app button whose app is missing does too
        Button web = new Button();
        web.categoryid = FuncEnum.basic_outlink.getCode();
        web.name = "政协官网";
        web.url = "http://portal.example/";
        // An outlink Button posted as a DataClickEvent opens a container whose WEBINFO argument is
        // that same Button object.
        RxBus.getInstance().post(new DataClickEvent<>(null, web));
        BzContainerDelegate c1 = shown(activity.getSupportFragmentManager(), BzContainerDelegate.class);
        assertSame(web, BundleUtil.getParcelable(c1.getArguments(), ArgsType.WEBINFO));
        // The pause gets past the router's half-second tap filter, so the next click is not
        // dropped.
        Ui.settle(600);
        Button app = new Button();
        app.categoryid = FuncEnum.basic_app.getCode();
        app.bundleid = "com.example.not.installed";
        app.url = "http://portal.example/app";
        // An app button whose bundleid is not installed falls back to opening its url in a
        // container.
        RxBus.getInstance().post(new DataClickEvent<>(null, app));
        waitUntil("app page", () -> BundleUtil.getParcelable(shown(activity.getSupportFragmentManager(),
                BzContainerDelegate.class).getArguments(), ArgsType.WEBINFO) == app);

        // other buttons go on to the other routers
        Ui.settle(600);
        Ui.Events<ZwRouteEvent> routes = Ui.events(ZwRouteEvent.class);
        Button collects = new Button();
        collects.categoryid = FuncEnum.u_collects.getCode();
        // A button type this router does not handle is posted again as a ZwRouteEvent with the
        // same type and the same Button.
        RxBus.getInstance().post(new DataClickEvent<>(null, collects));
        waitUntil("reposted", () -> routes.last() != null);
        assertEquals(FuncEnum.u_collects, routes.last().getType());
        assertSame(collects, routes.last().getData());
        routes.stop();

        // the mini program (no WeChat here) leaves the router working
        Ui.settle(600);
        Button mini = new Button();
        mini.categoryid = FuncEnum.launch_mini.getCode();
        // A mini-program button is posted without WeChat being present. The image step that
        // follows checks that the router still answers afterwards.
        RxBus.getInstance().post(new DataClickEvent<>(null, mini));

        // the article's image taps open the image viewer
        Ui.settle(600);
        // The image interface, given index 1 and two URLs, starts ImagesActivity with an ImagesNum
        // extra "images" holding that index and both images.
        new JsInterfaceImages().openImage(1, new String[]{"http://img.example/1.jpg", "http://img.example/2.jpg"});
        waitUntil("viewer", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && ImagesActivity.class.getName().equals(next.getComponent().getClassName());
        });
        ImagesNum images = shadowOf(activity).getNextStartedActivity().getParcelableExtra("images");
        assertEquals(1, images.getNum());
        assertEquals(2, images.images.size());
    }
}
