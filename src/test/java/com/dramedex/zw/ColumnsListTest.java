/*
 * Drives a two-column tab screen inside the host page and checks how each column's paged news list
 * loads, pages, ends, refreshes, reloads on an event and recovers from a failed first load.
 * Columns emits a fixed pair of columns and makes one NewsList fragment per column, putting that
 * Column in the fragment's arguments. Each NewsList builds a NewsUpdater, which turns the offset
 * it is asked for into a server request for its column and binds each News title into a row. setUp
 * configures the server and a client token before the host activity exists, and tearDown removes
 * the client-token observable so a failing one set by a test does not reach the next.
 */
package com.dramedex.zw;

import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.lib.ZwResult;
import com.dramedex.lib.config.ConfigKeys;
import com.dramedex.lib.config.Configurator;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.dramedex.testing.HostActivity;
import com.dramedex.testing.Session;
import com.dramedex.testing.TestSdk;
import com.dramedex.testing.Ui;
import com.dramedex.testing.Views;
import com.dramedex.zw.columns.ColumnsDelegate;
import com.dramedex.zw.columns.FAdapterColumns;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.event.ListScrollEvent;
import com.dramedex.zw.event.ListUpdateEvent;
import com.dramedex.zw.list.ItemListDelegate;
import com.dramedex.zw.list.ItemListUpdater;
import com.dramedex.zw.model.Column;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import stubs.api.ApiServer;

/**
 * Column tabs (ColumnsDelegate with FAdapterColumns) over paged lists (ItemListDelegate with
 * ItemListUpdater), as hoge's news columns use them, against the server's news pages (5 a page).
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnsListTest {

    /**
     * RetrofitManager resolves this interface for the updater: the column id fills the path and
     * the offset becomes the offset query parameter.
     */
    interface NewsPages {
        @GET("news/column/{column_id}")
        Observable<ZwResult<List<News>>> newsByColumnId(@Path("column_id") int column_id, @Query("offset") int offset);
    }

    public static class Columns extends ColumnsDelegate<Column> {
        @Override
        public Observable<List<Column>> buildColumnsObservable() {
            // The columns are emitted at once and never change, so the helper can wait for exactly
            // two; the names become the tab texts, and ids 1 and 2 choose each column's news on
            // the server.
            return Observable.just(Arrays.asList(new Column("要闻", 1), new Column("图片", 2)));
        }

        @Override
        public FAdapterColumns<Column> buildFAdapter() {
            // Built on the child fragment manager because the column pages are nested inside this
            // delegate's own fragment.
            return new FAdapterColumns<Column>(getChildFragmentManager()) {
                @Override
                public Fragment buildFragment(Column column) {
                    NewsList list = new NewsList();
                    Bundle args = new Bundle();
                    // Each page's arguments carry its own Column under ArgsType.COLUMN, and the
                    // updater later receives these same arguments.
                    BundleUtil.saveParcelable(args, ArgsType.COLUMN, column);
                    list.setArguments(args);
                    return list;
                }
            };
        }
    }

    public static class NewsList extends ItemListDelegate<Column> {
        @Override
        public ItemListUpdater buildListUpdater(Bundle savedInstanceState, @Nullable Column column) {
            // The updater gets the fragment's arguments and the column handed in by the base
            // class; it uses the column for both the request and the title.
            return new NewsUpdater(this, getArguments(), column);
        }
    }

    static class NewsUpdater extends ItemListUpdater<News, Column> {
        NewsUpdater(NewsList delegate, Bundle args, Column column) {
            super(delegate, args, column);
        }

        @Override
        public Observable<ZwResult<List<News>>> buildObservable(Object... args) {
            // args[0] is the offset chosen by the updater's base class, unboxed from Integer; a
            // call without it, or with a non-Integer, would throw here.
            return RetrofitManager.getApi(NewsPages.class).newsByColumnId(column.getIColumnId(), (Integer) args[0]);
        }

        @Override
        public BaseQuickAdapter<News, BaseViewHolder> buildAdapter() {
            return new BaseQuickAdapter<News, BaseViewHolder>(R.layout.ui_info) {
                @Override
                public void convert(BaseViewHolder helper, News item) {
                    // Only the title is bound, and Views.withText finds rows by that text when the
                    // test waits for them.
                    helper.setText(R.id.ui_info_label, item.getTitle());
                }
            };
        }

        @Override
        public String title() {
            // The page title shown for this list is the column's name.
            return column.getIColumnName();
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        }
    }

    private ApiServer server;
    private HostActivity activity;

    @Before
    public void setUp() {
        server = TestSdk.initWithServer();
        Session.clientToken(server);
        // Server first, then a client token, then the activity, so the screen's first requests go
        // to a configured backend.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // the client-token observable is shared configuration: leave none behind
        Configurator.getInstance().getConfigs().remove(ConfigKeys.CLIENT_TOKEN_OBSERVABLE);
    }

    private Columns columns() {
        Columns columns = new Columns();
        activity.findFragment(HostActivity.Page.class).start(columns);
        // Checking fAdapter for null first keeps the poll from throwing while the columns are
        // still loading.
        waitUntil("columns", () -> columns.fAdapter != null && columns.fAdapter.getCount() == 2);
        return columns;
    }

    private static NewsList shown(Columns columns) {
        // instantiateItem hands back the fragment the pager already made for the current page, so
        // it can be polled until it is the list; the following call returns that same fragment.
        waitUntil("list page", () -> columns.fAdapter.instantiateItem(columns.viewPager, columns.viewPager.getCurrentItem()) instanceof NewsList);
        return (NewsList) columns.fAdapter.instantiateItem(columns.viewPager, columns.viewPager.getCurrentItem());
    }

    private static List<News> data(NewsList list) {
        // The rows held by the list's adapter, whether or not they are on screen.
        return list.updater.adapter.getData();
    }

    @Test
    public void tabsPagesLoadMoreEndRefreshAndReloadOnListUpdate() throws Exception {
        Columns columns = columns();
        assertEquals("要闻", columns.tabLayout.getTabAt(0).getText().toString());
        assertEquals("图片", columns.tabLayout.getTabAt(1).getText().toString());

        NewsList first = shown(columns);
        waitUntil("first page", () -> data(first).size() >= 5);
        waitUntil("rows shown", () -> Views.withText(first.listRv, "市政协十四届二次会议开幕") != null);

        // scrolling to the load-more row asks for the next page; it is the last one
        first.listRv.scrollToPosition(first.updater.adapter.getItemCount() - 1);
        // The first page held five rows; a total of 7 means the second page brought two, fewer
        // than five, so the updater marks the end.
        waitUntil("second page", () -> data(first).size() == 7);
        assertTrue(first.updater.loadEnd);
        // Scrolling to the end again shows the end-of-data row instead of loading more.
        first.listRv.scrollToPosition(first.updater.adapter.getItemCount() - 1);
        waitUntil("end shown", () -> Views.withText(first.listRv, "没有更多数据了") != null);

        // pull to refresh and a ListUpdateEvent of this column both reload from the first page
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // SwipeRefreshLayout keeps its listener in the private mListener field with no getter, so
        // reflection calls onRefresh as a pull would.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(first.swipeLayout)).onRefresh();
        // Exactly 5 again: a refresh replaces the rows with the first page rather than appending
        // to them.
        waitUntil("refreshed", () -> data(first).size() == 5);
        first.listRv.scrollToPosition(first.updater.adapter.getItemCount() - 1);
        waitUntil("second page again", () -> data(first).size() == 7);
        // An update for column 2 must leave this column-1 list alone: after a fixed settle it
        // still holds 7 rows.
        RxBus.getInstance().post(new ListUpdateEvent(new Column("图片", 2)));
        Ui.settle(300);
        assertEquals(7, data(first).size());
        RxBus.getInstance().post(new ListUpdateEvent(new Column("要闻", 1)));
        // The event carries a new Column with the same name and id, not the adapter's instance,
        // yet it still reloads this list.
        waitUntil("reloaded", () -> data(first).size() == 5);

        // reselecting the tab scrolls that column's list to the top
        Ui.Events<ListScrollEvent> scrolls = Ui.events(ListScrollEvent.class);
        columns.tabLayout.getTabAt(0).select();
        // Selecting the already selected first tab posts a ListScrollEvent carrying the very
        // Column the adapter holds for position 0.
        assertSame(columns.fAdapter.getColumn(0), scrolls.last().getColumn());
        scrolls.stop();

        // the other tab: one page of 3 ends at once
        columns.tabLayout.getTabAt(1).select();
        // After the switch, shown returns the second column's list, not first.
        NewsList second = shown(columns);
        // Three rows, fewer than a page of five, so the very first load already ends the list.
        waitUntil("picture column", () -> data(second).size() == 3);
        assertTrue(second.updater.loadEnd);
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorWithRetry() {
        // no client token and none to be had: the first load fails
        SpUtil.remove(SpType.CLIENT_TOKEN);
        // With the stored token gone and the token source failing with an IOException, the first
        // request fails and that message reaches the error view.
        Configurator.getInstance().withClientTokenObservable(Observable.error(new IOException("网络不可用")));
        Columns columns = columns();
        NewsList list = shown(columns);
        waitUntil("error page", () -> Views.withText(list.statefulLayout, "重试") != null);
        assertNotNull(Views.withText(list.statefulLayout, "网络不可用"));
        // The failed load added no rows.
        assertEquals(0, data(list).size());

        // A working token is restored before the retry click, so the retried load succeeds.
        Session.clientToken(server);
        ((Button) Views.withText(list.statefulLayout, "重试")).performClick();
        waitUntil("loaded after retry", () -> data(list).size() >= 5);
        // After the successful retry the list view is shown in place of the error state.
        assertTrue(list.listRv.isShown());
    }
}
