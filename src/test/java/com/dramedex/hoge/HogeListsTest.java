/*
 * Robolectric tests that drive the hoge list screens in a logged-in activity: a column's news list
 * with its header, paging, read marks and refresh, a button's column tabs including the study
 * header, the search screen and a special topic. Each test opens a screen either by starting a
 * delegate on the activity or by posting an event on RxBus. It then finds the shown fragment with
 * shown() or list(), waits on the adapter's data, and lays the RecyclerView out with rows() so
 * rows are bound before it taps them or checks their views. column() and the special test read
 * lists through the same HogeApi calls the screens make, parsed by RxUtil's CheckWithParse and
 * taken with blockingFirst, so expected ids and columns match what the screens receive.
 */
package com.dramedex.hoge;

import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dramedex.hoge.columns.ButtonColumnsDelegate;
import com.dramedex.hoge.list.NewsListDelegate;
import com.dramedex.hoge.model.SpecialCategory;
import com.dramedex.hoge.model.Study;
import com.dramedex.hoge.news.BzContainerDelegate;
import com.dramedex.hoge.search.SearchDelegate;
import com.dramedex.hoge.special.SpecialDelegate;
import com.dramedex.jnzx.HomeTestBase;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.testing.Ui;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.ZwDao;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.dao.hoge.NewsIdBean;
import com.dramedex.zw.dao.hoge.Special;
import com.dramedex.zw.model.Button;
import com.dramedex.zw.model.Column;
import com.dramedex.zw.model.DbEnum;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * hoge's lists: a column's news, button columns, search and the special topic.
 */
@RunWith(RobolectricTestRunner.class)
public class HogeListsTest extends HomeTestBase {

    /**
     * Runs before every test, so each test begins from the base class's atLogin state.
     */
    @Before
    public void setUp() {
        atLogin();
    }

    //region helpers

    /** The delegate of that class in the activity's stack (Glide adds fragments of its own on top). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(android.support.v4.app.FragmentManager fm, Class<T> type) {
        // A one-element array lets the waitUntil lambda store its find, since a local captured by
        // a lambda must be effectively final.
        Fragment[] found = new Fragment[1];
        waitUntil(type.getSimpleName() + " shown", () -> {
            // Reset on every evaluation so a fragment that has since been hidden or removed is not
            // returned; the loop keeps the last match in getFragments order, and a match needs to
            // be added, not hidden and to have a view.
            found[0] = null;
            for (Fragment f : fm.getFragments())
                if (type.isInstance(f) && f.isAdded() && !f.isHidden() && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        // The unchecked cast holds because found[0] passed type.isInstance.
        return (T) found[0];
    }

    /** The list page of that column among the pager's pages. */
    static NewsListDelegate list(android.support.v4.app.FragmentManager fm, int columnId) {
        // Unlike shown(), found[0] is never reset and neither isAdded nor isHidden is checked: any
        // NewsListDelegate of that column id with a view counts, and once found it stays found.
        NewsListDelegate[] found = new NewsListDelegate[1];
        waitUntil("list of column " + columnId, () -> {
            for (Fragment f : fm.getFragments())
                if (f instanceof NewsListDelegate && ((NewsListDelegate) f).column.getColumnid() == columnId
                        && f.getView() != null) found[0] = (NewsListDelegate) f;
            return found[0] != null;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    static List<News> news(NewsListDelegate page) {
        // Unchecked because the adapter is held without its element type; callers use this to read
        // news ids after waiting for the data.
        return page.updater.adapter.getData();
    }

    static Column column(int id) {
        // Fetches the main column list through the same API call and parse step as the app,
        // blocking for the first result; an id not in the list fails the test with an
        // AssertionError instead of returning null.
        List<Column> columns = RetrofitManager.getApi(HogeApi.class).selectMainColumnList()
                .compose(RxUtil.<List<Column>>CheckWithParse()).blockingFirst();
        for (Column c : columns) if (c.getColumnid() == id) return c;
        throw new AssertionError("no column " + id);
    }

    /** Lays the list out tall so every row is bound, and returns the row views by adapter position. */
    static List<View> rows(RecyclerView list) {
        // An exact 480 by 6000 layout gives every row in these tests a bound view holder; a
        // position without one adds null, so list index always equals adapter position, header
        // included. Laying out also binds the load-more row, which the tests use to trigger the
        // next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        // Collects one entry per adapter position, header and load-more rows included.
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            out.add(h == null ? null : h.itemView);
        }
        return out;
    }

    static boolean under(View v, View root) {
        // Starts at v itself, so under(root, root) is true; the walk stops at the first parent
        // that is not a View.
        for (Object p = v; p != null; p = ((View) p).getParent() instanceof View ? ((View) p).getParent() : null)
            if (p == root) return true;
        return false;
    }

    static int color(View row, int id) {
        // The id must resolve to a TextView in that row, otherwise the cast or the null view
        // throws.
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    //endregion

    @Test
    public void columnListShowsItsRowTypesHeaderPagesAndReadMarks() {
        // 102 was read before (its mark is in the store under the list's default db)
        ZwDao.getDaoSession().getNewsIdBeanDao().insertOrReplace(new NewsIdBean(102L, DbEnum.JNZX));
        // Records DataClickEvents posted on the bus from here until clicks.stop() at the end of
        // the test.
        Ui.Events<DataClickEvent> clicks = Ui.events(DataClickEvent.class);
        activity.start(NewsListDelegate.newInstance(column(1)));
        NewsListDelegate page = shown(activity.getSupportFragmentManager(), NewsListDelegate.class);
        waitUntil("first page", () -> page.updater.adapter.getData().size() >= 5); // laid out, it may load more at once
        List<News> data = page.updater.adapter.getData();

        // normal, normal, video (normal row with its mark), special (normal row), picture set
        int[] types = new int[5];
        // Only the first five items are typed; the list may already hold more once the second page
        // arrives.
        for (int i = 0; i < 5; i++) types[i] = data.get(i).getItemType();
        assertEquals("[1, 1, 1, 1, 3]", Arrays.toString(types));

        // header: the banner of the column's two sliders with their titles, the grid of its three buttons
        View header = page.updater.adapter.getHeaderLayout();
        Banner banner = header.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child is read as its ViewPager; its page count is the number of
        // sliders.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertNotNull(com.dramedex.testing.Views.withText(banner, "市政协十四届二次会议开幕"));
        assertEquals(3, ((RecyclerView) header.findViewById(R.id.grid_btn)).getAdapter().getItemCount());

        // The header takes position 0, so data index i is row i + 1: news 101 is rows.get(1), and
        // so on.
        List<View> rows = rows(page.listRv); // [header, 101, 102, 103, 104, 105, load more]
        int black = ContextCompat.getColor(activity, R.color.ui_text_black);
        int gray = ContextCompat.getColor(activity, R.color.ui_text_gray);
        // 101 has no read mark, so its title is black; 102 is gray because of the NewsIdBean
        // stored at the start.
        assertEquals(black, color(rows.get(1), R.id.item_tv_title));
        assertEquals(gray, color(rows.get(2), R.id.item_tv_title));
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.item_iv_ll).getVisibility());
        assertEquals(View.VISIBLE, rows.get(3).findViewById(R.id.item_tv_vod).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.item_tv_vod).getVisibility());
        // Row 5 holds 105, the picture set (type 3), whose third image view is shown.
        assertEquals(View.VISIBLE, rows.get(5).findViewById(R.id.item3_iv3).getVisibility());

        // the load-more row asked for the rest: 7 in all, and that is the end
        waitUntil("second page", () -> page.updater.adapter.getData().size() == 7);
        waitUntil("end", () -> page.updater.loadEnd);
        // Laid out again because the earlier row list was taken before the second page and the end
        // row existed.
        List<View> all = rows(page.listRv);
        assertEquals(BaseQuickAdapter.LOAD_MORE_END_TEXT, ((TextView) all.get(all.size() - 1)).getText().toString());

        // a tap posts the news and greys its title; the router opens its detail
        rows.get(1).performClick();
        assertEquals(gray, color(rows.get(1), R.id.item_tv_title));
        // last() is the most recent DataClickEvent; its data is the tapped News.
        assertEquals(101L, (long) ((News) clicks.last().getData()).getId());
        shown(activity.getSupportFragmentManager(), BzContainerDelegate.class);
        clicks.stop();
    }

    @Test
    public void pullToRefreshReloadsTheFirstPageAndHideendColumnsHideTheEnd() throws Exception {
        activity.start(NewsListDelegate.newInstance(column(1)));
        NewsListDelegate page = shown(activity.getSupportFragmentManager(), NewsListDelegate.class);
        waitUntil("first page", () -> page.updater.adapter.getData().size() >= 5);
        // Laying out binds the load-more row, which asks for the second page that the next wait
        // expects.
        rows(page.listRv);
        waitUntil("second page", () -> page.updater.adapter.getData().size() == 7);

        // the first row is gone here; a refresh brings the first page back from the server
        page.updater.adapter.remove(0);
        assertEquals(102L, (long) news(page).get(0).getId());
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener; reading it
        // by reflection lets the test call onRefresh directly without a pull gesture. If the field
        // is renamed, getDeclaredField throws NoSuchFieldException, which the test declares.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.swipeLayout)).onRefresh();
        waitUntil("first page again", () -> news(page).get(0).getId() == 101L);

        // hideend 1: at the end of the list no end row is shown
        activity.start(NewsListDelegate.newInstance(column(4)));
        // shown() returns the last match, so this waits until that is a different NewsListDelegate
        // instance from the column 1 page.
        waitUntil("column 4", () -> shown(activity.getSupportFragmentManager(), NewsListDelegate.class) != page);
        NewsListDelegate specials = shown(activity.getSupportFragmentManager(), NewsListDelegate.class);
        // An item count of 1 with one news item means the adapter adds neither a header nor an end
        // row for this column.
        waitUntil("its one item and no end row", () -> specials.updater.loadEnd && news(specials).size() == 1
                && specials.listRv.getAdapter().getItemCount() == 1);
        rows(specials.listRv);
        assertNull(com.dramedex.testing.Views.withText(specials.listRv, BaseQuickAdapter.LOAD_MORE_END_TEXT));
    }

    @Test
    public void buttonColumnsShowOneListPerColumnAndStudyColumnsTheStudyHeader() {
        // a columns button with the picture and the video column
        Button b = new Button();
        // The basic_columns category makes the posted button open the column tabs screen.
        b.categoryid = FuncEnum.basic_columns.getCode();
        b.name = "图片视频";
        b.columns = new ArrayList<>(Arrays.asList(column(2), column(3)));
        RxBus.getInstance().post(new DataClickEvent<>(null, b));
        ButtonColumnsDelegate columns = shown(activity.getSupportFragmentManager(), ButtonColumnsDelegate.class);
        waitUntil("tabs", () -> columns.tabLayout.getTabCount() == 2);
        assertEquals("图片", columns.tabLayout.getTabAt(0).getText().toString());
        assertEquals("视频", columns.tabLayout.getTabAt(1).getText().toString());
        assertEquals("图片视频", columns.toolbar.getTitle().toString());
        // The tab pages are children of the column screen, so they are searched in its child
        // fragment manager.
        NewsListDelegate pictures = list(columns.getChildFragmentManager(), 2);
        waitUntil("picture column", () -> pictures.updater.adapter.getData().size() == 3);
        // styleid 2: every row is a big picture
        for (Object n : pictures.updater.adapter.getData()) assertEquals(2, ((News) n).getItemType());

        // a study button: its columns are stamped as study columns and get the study header
        Ui.settle(600);
        Button study = new Button();
        study.categoryid = FuncEnum.study_special.getCode();
        study.name = "学习专区";
        study.columns = new ArrayList<>(Arrays.asList(column(397)));
        RxBus.getInstance().post(new DataClickEvent<>(null, study));
        // Waits for a second ButtonColumnsDelegate instance, distinct from the first.
        waitUntil("study columns", () -> shown(activity.getSupportFragmentManager(), ButtonColumnsDelegate.class) != columns);
        ButtonColumnsDelegate studyColumns = shown(activity.getSupportFragmentManager(), ButtonColumnsDelegate.class);
        NewsListDelegate list = list(studyColumns.getChildFragmentManager(), 397);
        // the header layout itself comes with the study's answer
        waitUntil("study header", () -> list.updater.adapter.getHeaderLayout().findViewById(R.id.study_title) != null
                && list.updater.adapter.getHeaderLayout().findViewById(R.id.study_title).getVisibility() == View.VISIBLE);
        View header = list.updater.adapter.getHeaderLayout();
        assertEquals("双月学习：提升履职能力", ((TextView) header.findViewById(R.id.study_title)).getText().toString());
        // The study header carries no banner.
        assertEquals(null, header.findViewById(R.id.banner));
        Ui.Events<ZwRouteEvent> routes = Ui.events(ZwRouteEvent.class);
        header.findViewById(R.id.study_image).performClick();
        // The image tap posts a columns_contribute route whose data is the Study with id "31".
        assertEquals(FuncEnum.columns_contribute, routes.last().getType());
        Study topic = (Study) routes.last().getData();
        assertEquals("31", topic.getId());
        routes.stop();
        // parceled as a screen's argument, it keeps its page
        Parcel parcel = Parcel.obtain();
        topic.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; createFromParcel would otherwise read from the end
        // of the written data.
        parcel.setDataPosition(0);
        assertEquals(topic.getWebUrl(), Study.CREATOR.createFromParcel(parcel).getWebUrl());
        // Returns the parcel to the pool once the round trip has been checked.
        parcel.recycle();
    }

    @Test
    public void searchShowsKeywordsSearchesAndOpensAResult() {
        // A search route event alone opens the SearchDelegate.
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.search));
        SearchDelegate search = shown(activity.getSupportFragmentManager(), SearchDelegate.class);
        waitUntil("keywords", () -> search.wordsView.adapter.getData().size() == 5);
        assertEquals("政协", search.wordsView.adapter.getData().get(0));
        // the keywords are the empty view of the results
        RecyclerView results = search.getView().findViewById(R.id.list_rv);
        // Laying out binds the empty view, so the keyword list's view becomes part of the results
        // list's hierarchy and under() can find it.
        rows(results);
        assertTrue(under(search.wordsView.getView(), results));

        // an empty search is refused
        search.et_search.setText("  ");
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("empty toast", () -> "搜索文字不能为空!".equals(ShadowToast.getTextOfLatestToast()));

        // tapping a keyword fills the box and searches it
        search.wordsView.adapter.getOnItemClickListener().onItemClick(search.wordsView.adapter, null, 2);
        assertEquals("交通", search.et_search.getText().toString());
        waitUntil("交通 results", () -> search.adapterNews.getData().size() == 1);
        assertEquals(102L, (long) search.adapterNews.getData().get(0).getId());

        // typing and the search key
        search.et_search.setText("图集");
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("图集 results", () -> search.adapterNews.getData().size() == 2);

        // back with text clears the search and stays
        assertTrue(search.onBackPressedSupport());
        assertEquals("", search.et_search.getText().toString());
        assertEquals(0, search.adapterNews.getData().size());

        // a result opens its detail
        search.et_search.setText("提案");
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("提案 results", () -> search.adapterNews.getData().size() == 1);
        // The first row of the results list is the one result, news 107, whose detail receives it
        // as the NEWS argument.
        rows(results).get(0).performClick();
        BzContainerDelegate detail = shown(activity.getSupportFragmentManager(), BzContainerDelegate.class);
        News opened = (News) BundleUtil.getParcelable(detail.getArguments(), ArgsType.NEWS);
        assertEquals(107L, (long) opened.getId());
    }

    @Test
    public void specialShowsItsGroupedListAndARowOpensItsDetail() {
        News special = null;
        // Reads page 0 of column 1 and keeps news 104, the special of the first test; if 104 were
        // absent the event would carry null.
        for (News n : RetrofitManager.getApi(HogeApi.class).newsByColumnId(1, 0)
                .compose(RxUtil.<List<News>>CheckWithParse()).blockingFirst())
            if (n.getId() == 104L) special = n;
        RxBus.getInstance().post(new DataClickEvent<>(null, special));
        SpecialDelegate page = shown(activity.getSupportFragmentManager(), SpecialDelegate.class);
        // The list mixes group headers (SpecialCategory) and rows (Special): entries 0 and 3 are
        // headers.
        waitUntil("special list", () -> page.adapter.getData().size() == 5);
        List<?> data = page.adapter.getData();
        assertEquals("会议动态", ((SpecialCategory) data.get(0)).getColumn_name());
        assertEquals("101", String.valueOf(((Special) data.get(1)).getPub_id()));
        assertEquals("107", String.valueOf(((Special) data.get(2)).getPub_id()));
        assertEquals("委员声音", ((SpecialCategory) data.get(3)).getColumn_name());

        // the share button shares the topic's page
        page.fab.performClick();
        // The share button starts a chooser; the shared intent and its text are inside the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("专题：聚焦两会") && text.contains("/pages/news/104"));

        // a row opens the detail of its news
        List<View> rows = rows(page.getView().findViewById(R.id.list_rv));
        // Row 2 is the Special with pub_id 107, so the detail receives NewsIdBean 107.
        rows.get(2).performClick();
        BzContainerDelegate detail = shown(activity.getSupportFragmentManager(), BzContainerDelegate.class);
        NewsIdBean id = (NewsIdBean) BundleUtil.getParcelable(detail.getArguments(), ArgsType.NEWSID);
        assertEquals(107L, (long) id.getId());
        assertFalse(detail.isHidden());
    }
}
