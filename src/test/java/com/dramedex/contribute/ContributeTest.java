/*
 * Robolectric tests that drive the contribution screens against the test server: a column's list
 * with paging and reload, likes, the reviewer's withdraw and review actions, the detail page with
 * its replies, publishing with text and picked images, and the columns tabs with the menu's "my
 * contributions" page. ContributeApi is used beside the UI, both to seed extra contributions and
 * to read back what the server stored. The helpers `shown` and `find` wait for the visible
 * fragment of a class, including nested ones. `openList` starts a list and waits for its first
 * rows. `layout` gives views a real size so the RecyclerView binds rows and reaches its end. The
 * assertions rest on the server's fixture data for column 12, which starts with two contributions
 * and has the hot one, FIRST, by 张明 on top.
 */
package com.dramedex.contribute;

import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramedex.contribute.delegate.ContributeColumnsDelegate;
import com.dramedex.contribute.delegate.ContributeListDelegate;
import com.dramedex.contribute.delegate.ContributePubDelegate;
import com.dramedex.contribute.delegate.ReplyDelegate;
import com.dramedex.contribute.delegate.ReplyListDelegate;
import com.dramedex.contribute.delegate.UserContributesDelegate;
import com.dramedex.contribute.model.CColumn;
import com.dramedex.contribute.model.ContributeColumnsParam;
import com.dramedex.contribute.model.Contribute;
import com.dramedex.contribute.model.Reply;
import com.dramedex.jnzx.HomeTestBase;
import com.dramedex.jnzx.columns.ZxColumnsPage;
import com.dramedex.jnzx.columns.ZxMain3Delegate;
import com.dramedex.jnzx.delegate.MainPage;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.image.ImagesNum;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ColorUtil;
import com.dramedex.menu.MenuDataClick;
import com.dramedex.testing.Session;
import com.dramedex.testing.Ui;
import com.dramedex.ui.widget.ImageCloseView;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.menu.MenuData;
import com.dramedex.zw.dao.menu.MenuEnum;
import com.dramedex.zw.event.ListUpdateEvent;
import com.dramedex.zw.model.Column;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import okhttp3.MultipartBody;

@RunWith(RobolectricTestRunner.class)
public class ContributeTest extends HomeTestBase {

    /**
     * Content of the contribution the fixture puts first in column 12. It is hot, has one image,
     * and shows 2 likes and 2 replies.
     */
    private static final String FIRST = "建议增设公交专用道，缓解早晚高峰拥堵。";

    /**
     * Client for the contribution endpoints, called directly with blockingFirst so that server
     * state is set or checked without going through the screens.
     */
    private ContributeApi api;
    private MainPage main;

    /**
     * Every test begins on the home page signed in as the member, who can review, so rows offer 撤回
     * or 审核. The plain-user test replaces this session itself.
     */
    @Before
    public void setUp() {
        main = mainAs(Session.MEMBER, Session.MEMBER_PWD); // a reviewer
        api = RetrofitManager.getApi(ContributeApi.class);
    }

    // ---------------------------------------------------------------- helpers

    private static CColumn column(int id, String title) {
        CColumn column = new CColumn();
        column.setId(id);
        column.setTitle(title);
        return column;
    }

    /** The delegate of that class in the activity (Glide adds its own fragments on top). */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(Class<T> type) {
        // A one-element array lets the lambda store what it found, because a captured local has to
        // be effectively final.
        Fragment[] found = new Fragment[1];
        // waitUntil keeps evaluating the predicate until a matching fragment is visible; the label
        // names the wait. The search covers every fragment of the activity, including child
        // fragments.
        waitUntil(type.getSimpleName() + " shown", () -> (found[0] = find(activity.getSupportFragmentManager().getFragments(), type)) != null);
        // find returns only an instance of type or null, and the wait ensures it is not null, so
        // the cast holds.
        return (T) found[0];
    }

    /** The last shown fragment of the type, searching child fragments too. */
    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        Fragment found = null;
        for (Fragment f : fragments) {
            // Fragments that are null, detached, hidden or have no view are skipped, so a page
            // covered by another page or a removed page is never returned.
            if (f == null || !f.isAdded() || f.isHidden() || f.getView() == null) continue;
            // A later match replaces an earlier one, and a match among the children replaces its
            // parent. The result is the deepest, last-added visible fragment of the type; a list
            // inside a pager tab wins over the pager.
            if (type.isInstance(f)) found = f;
            Fragment child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) found = child;
        }
        return found;
    }

    /**
     * Lays out a view at exactly 480 by 4000 px. A tall viewport makes the RecyclerView bind many
     * rows, so its end comes into view and the adapter asks for the next page.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    private static String text(View root, int id) {
        // Throws if the id is not in the view, because the cast and the getText call run on
        // whatever findViewById returned.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static AlertDialog confirm(String message) {
        // Waits until the most recent dialog is an AlertDialog that is showing. It then checks the
        // full message text exactly and returns the dialog so the caller can press a button.
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private ContributeListDelegate openList(CColumn column, boolean mine, int size) {
        // The list is pushed onto the activity. mine chooses between the column's contributions
        // and only the signed-in user's own.
        activity.start(ContributeListDelegate.newInstance(column, mine));
        ContributeListDelegate page = shown(ContributeListDelegate.class);
        waitUntil("contributions", () -> page.updater.adapter.getData().size() >= size); // laid out, it may load more at once
        return page;
    }

    @SuppressWarnings("unchecked")
    private static List<Contribute> data(ContributeListDelegate page) {
        // The adapter's data is untyped here, which is why the cast needs the unchecked
        // suppression.
        return page.updater.adapter.getData();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void columnListShowsRowsPagesRefreshesAndTheUsersOwn() {
        // Seeds five more contributions in column 12 through the API. With the fixture's two, the
        // column then holds 7: the first page shows at least 5 and the second page brings the
        // total to 7.
        for (int i = 1; i <= 5; i++) api.pubContribute(12, "补充建议" + i, new MultipartBody.Part[0]).blockingFirst();
        ContributeListDelegate page = openList(column(12, "委员建言"), false, 5);
        // hot first, then the newest; a reviewer also sees the ones waiting for review
        assertEquals(FIRST, data(page).get(0).getContent());
        View first = row(page.listRv, 0);
        assertEquals("张明", text(first, R.id.tv_user_name));
        assertEquals(FIRST, text(first, R.id.tv_contribute));
        assertEquals("2", text(first, R.id.tv_contribute_likecount));
        assertEquals("2", text(first, R.id.tv_contribute_rcount));
        assertEquals("委员建言", text(first, R.id.tv_contribute_topname));
        // A contribution that has passed review offers 撤回 to a reviewer. A pending or withdrawn
        // one offers 审核 and shows label_view.
        assertEquals("撤回", text(first, R.id.review));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_top).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_contribute1).getVisibility());
        // With a single image, the second image slot is INVISIBLE rather than GONE, so it still
        // takes up its space in the row.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.iv_contribute2).getVisibility());

        // the second page comes when the list end is shown
        waitUntil("second page", () -> {
            // Each retry lays the list out again. That brings its end into view so the adapter
            // fetches the second page, which grows the data from 5 to 7.
            layout(page.listRv);
            return data(page).size() == 7;
        });
        View last = row(page.listRv, 6);
        assertEquals("希望学校周边增加交通协管员。", text(last, R.id.tv_contribute));
        assertEquals("审核", text(last, R.id.review));
        assertEquals(View.VISIBLE, last.findViewById(R.id.label_view).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.iv_contribute1).getVisibility());
        // A contribution with no replies shows an empty reply count instead of "0".
        assertEquals("", text(last, R.id.tv_contribute_rcount));

        // an update of this column reloads it from the first page
        api.pubContribute(12, "最新建议", new MultipartBody.Part[0]).blockingFirst();
        // A ListUpdateEvent for a column with id 12 reloads that list from page one. The title has
        // no effect, only the id.
        RxBus.getInstance().post(new ListUpdateEvent(column(12, "委员建言")));
        // The new contribution is expected at index 1, after the hot one, which stays at index 0.
        waitUntil("reloaded", () -> data(page).size() >= 5 && "最新建议".equals(data(page).get(1).getContent()));

        // the user's own contributions of that column
        ContributeListDelegate mine = openList(column(12, "我的建言"), true, 5);
        for (Contribute c : data(mine)) assertEquals("张明", c.getUser().getName());
        assertEquals("最新建议", data(mine).get(0).getContent());
    }

    @Test
    public void likeCountsOnceThenSaysAlreadyLiked() {
        ContributeListDelegate page = openList(column(12, "委员建言"), false, 2);
        // The first tap on the like icon raises the shown count from 2 to 3 and sets liked to 1 on
        // the row's data.
        row(page.listRv, 0).findViewById(R.id.iv_contribute_icon1).performClick();
        waitUntil("liked", () -> "3".equals(text(row(page.listRv, 0), R.id.tv_contribute_likecount)));
        assertEquals(1, data(page).get(0).getLiked());

        // A second tap on a row already marked liked only shows the 已点赞 toast.
        row(page.listRv, 0).findViewById(R.id.iv_contribute_icon1).performClick();
        toast("已点赞");
        // no second request: the server still counts three and this user among them
        Contribute onServer = api.contributelist(12, 0).compose(RxUtil.<List<Contribute>>CheckWithParse()).blockingFirst().get(0);
        assertEquals(3, onServer.getLikecount());
        assertEquals(1, onServer.getLiked());
    }

    @Test
    public void detailShowsTheContributionItsRepliesReviewsThemAndSendsAReply() {
        ContributeListDelegate page = openList(column(12, "委员建言"), false, 2);
        // review of the contribution: confirmed, the server's state is shown
        row(page.listRv, 0).findViewById(R.id.review).performClick();
        confirm("撤回: " + FIRST).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("withdrawn", () -> data(page).get(0).getState() == 2);
        View first = row(page.listRv, 0);
        assertEquals("审核", text(first, R.id.review));
        assertEquals(View.VISIBLE, first.findViewById(R.id.label_view).getVisibility());

        // a tap on the card opens its detail through the router
        Ui.settle(600);
        row(page.listRv, 0).findViewById(R.id.item_card).performClick();
        ReplyDelegate detail = shown(ReplyDelegate.class);
        assertEquals("投递详情", ((Toolbar) detail.getView().findViewById(R.id.toolbar)).getTitle().toString());
        ReplyListDelegate replies = shown(ReplyListDelegate.class);
        // The fixture gives the contribution two replies. The contribution itself is drawn in the
        // adapter's header, not in its data.
        waitUntil("replies", () -> replies.updater.adapter.getData().size() == 2);
        LinearLayout header = replies.updater.adapter.getHeaderLayout();
        assertEquals(FIRST, text(header, R.id.tv_contribute));
        assertEquals("张明", text(header, R.id.tv_user_name));
        assertEquals(1, ((LinearLayout) header.findViewById(R.id.ll_contribute_images)).getChildCount());
        // the top reply first, its name in the primary colour; position 0 is the header
        View top = row(replies.listRv, 1);
        assertEquals("赞同，早高峰确实拥堵。", text(top, R.id.tv_reply));
        assertEquals(View.VISIBLE, top.findViewById(R.id.tv_top).getVisibility());
        assertEquals(ColorUtil.getColorPrimary(activity), ((TextView) top.findViewById(R.id.tv_user_name)).getCurrentTextColor());

        // review of a reply
        top.findViewById(R.id.review).performClick();
        confirm("撤回: 赞同，早高峰确实拥堵。").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Data index 0 is the reply shown at row 1. State 2 is the withdrawn state the server
        // returns, which also makes tv_review_state visible.
        waitUntil("reply withdrawn", () -> ((Reply) replies.updater.adapter.getData().get(0)).getState() == 2);
        assertEquals(View.VISIBLE, row(replies.listRv, 1).findViewById(R.id.tv_review_state).getVisibility());
        assertEquals("审核", text(row(replies.listRv, 1), R.id.review));

        // an empty reply is refused with the server's message
        View bar = detail.getView().findViewById(R.id.ll_bottom);
        // tv_bottom_say opens the input. Submitting with no text still reaches the server, whose
        // message is shown as a toast.
        bar.findViewById(R.id.tv_bottom_say).performClick();
        bar.findViewById(R.id.tv_comment_submit).performClick();
        toast("回复内容不能为空");
        // a reply is sent and the list reloaded
        ((EditText) bar.findViewById(R.id.et_comment_content)).setText("同意，尽快落实。");
        bar.findViewById(R.id.tv_comment_submit).performClick();
        toast("回复成功，等待审核");
        // Sending reloads the replies, and the list grows from 2 to 3.
        waitUntil("reply listed", () -> replies.updater.adapter.getData().size() == 3);
        // After a successful send, the bar is back in its collapsed comment state and the input is
        // cleared.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.ll_bottom_comment).getVisibility());
        assertEquals("", ((EditText) bar.findViewById(R.id.et_comment_content)).getText().toString());

        // opened without a contribution, a detail closes at once
        ReplyDelegate empty = ReplyDelegate.newInstance(null);
        activity.start(empty);
        waitUntil("empty detail closed", () -> !empty.isAdded() && Ui.top(activity) == detail);
    }

    @Test
    public void aMemberPublishesFromAColumnWithTextAndUpToThreeImagesAndSeesItThere() throws Exception {
        // the member reads 委员建言 from its button on the home tab
        ZxMain3Delegate home = (ZxMain3Delegate) main.itemBeans.get(0).getItemDelegate();
        // The first home tab shows 10 buttons. The button at row 4 opens ZxColumnsPage, whose list
        // of column 12 is waited for.
        waitUntil("home buttons", () -> home.adapter != null && home.adapter.getData().size() == 10);
        opens(ZxColumnsPage.class, () -> row(home.btn_rv, 4).performClick());
        ContributeListDelegate list = shown(ContributeListDelegate.class);
        waitUntil("contributions", () -> data(list).size() == 2);
        // Records every DataClickEvent posted on RxBus from here on, so the image preview can be
        // checked. It is stopped once the preview has been checked.
        Ui.Events<DataClickEvent> clicks = Ui.events(DataClickEvent.class);
        // only a UED column opens the form: a news column and a non-column are dropped
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.u_contribute_pub, new Column()));
        Ui.settle(900);
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.u_contribute_pub, "委员建言"));
        Ui.settle(900);
        assertNull(find(activity.getSupportFragmentManager().getFragments(), ContributePubDelegate.class));
        // the column's 投递 opens the form
        ContributePubDelegate pub = opens(ContributePubDelegate.class, () -> clickText(list.getView(), "投递"));
        View root = pub.getView();
        assertEquals("委员建言", ((Toolbar) root.findViewById(R.id.toolbar)).getTitle().toString());
        // The form's image slots. At first only slot 0 is visible, and it is the add slot.
        List<ImageCloseView> slots = pub.imageViews;
        assertEquals(View.VISIBLE, slots.get(0).getVisibility());
        assertEquals(View.GONE, slots.get(1).getVisibility());

        // the add slot opens the picker; four picked, three kept
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        slots.get(0).performClick();
        // The add slot starts a picker for a result with ACTION_GET_CONTENT. The test answers it
        // with RESULT_OK and a ClipData of four file URIs.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Intent result = new Intent();
        ClipData clip = ClipData.newRawUri("images", Uri.fromFile(image("a.png")));
        for (String name : new String[]{"b.png", "c.png", "d.png"}) clip.addItem(new ClipData.Item(Uri.fromFile(image(name))));
        result.setClipData(clip);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // Only three of the four picked files are kept. The third slot then holds an image with
        // its close mark, so no add slot remains.
        waitUntil("three images", () -> pub.imageFiles.size() == 3 && slots.get(2).getVisibility() == View.VISIBLE);
        assertTrue(slots.get(2).showClose);

        // a tap previews all of them from that one
        slots.get(1).performClick();
        waitUntil("preview", () -> clicks.last() != null && clicks.last().getData() instanceof ImagesNum);
        ImagesNum preview = (ImagesNum) clicks.last().getData();
        assertEquals(1, preview.getNum());
        assertEquals(3, preview.getImages().size());
        assertTrue(preview.getImages().get(1).if_url().endsWith("b.png"));
        clicks.stop();

        // the close mark removes one; the add slot comes back last
        layout(root);
        ImageCloseView firstSlot = slots.get(0);
        // A DOWN then UP on slot 0's close mark removes a.png. b.png moves to the front, and slot
        // 2 turns back into an add slot without a close mark.
        touch(firstSlot, MotionEvent.ACTION_DOWN);
        touch(firstSlot, MotionEvent.ACTION_UP);
        Ui.idle();
        assertEquals(2, pub.imageFiles.size());
        assertEquals("b.png", pub.imageFiles.get(0).getName());
        assertFalse(slots.get(2).showClose);

        // an empty text is refused with the server's message and the form stays
        root.findViewById(R.id.btn_submit).performClick();
        toast("投递内容不能为空");
        assertTrue(pub.isAdded());

        ((EditText) root.findViewById(R.id.et_contribute)).setText("增加夜间公交线路。");
        root.findViewById(R.id.btn_submit).performClick();
        toast("投递成功，等待审核");
        // Publishing reloads the column to 3 entries, with the new one at index 1 behind the hot
        // one. It keeps the two remaining images.
        waitUntil("column reloaded", () -> data(list).size() == 3 && "增加夜间公交线路。".equals(data(list).get(1).getContent()));
        assertEquals(2, data(list).get(1).getJpg().size());
        waitUntil("form closed", () -> pub.getView() == null || !pub.isAdded());
        assertEquals("增加夜间公交线路。", text(row(list.listRv, 1), R.id.tv_contribute));
    }

    @Test
    public void aPlainUserPublishesFromTheConsultTabAndSeesItThere() {
        // Ends the member's home page and starts a new one signed in as the plain user.
        stopHome(); // started anew as the plain user
        main = mainAs(Session.USER, Session.USER_PWD);
        // Tab 1 is the consult tab, a ZxColumnsPage whose pager holds one list per column.
        main.switchItemView(1);
        ZxColumnsPage consult = (ZxColumnsPage) main.itemBeans.get(1).getItemDelegate();
        ContributeListDelegate[] list = new ContributeListDelegate[1]; // the pager keeps the next tab's list too
        waitUntil("委员建言", () -> {
            // The list for column 12 is chosen by its column id from the pager's child fragments,
            // since the pager also keeps the next tab's list.
            for (Fragment f : consult.getChildFragmentManager().getFragments())
                if (f instanceof ContributeListDelegate && ((ContributeListDelegate) f).column.getId() == 12) list[0] = (ContributeListDelegate) f;
            return list[0] != null && data(list[0]).size() == 2;
        });
        ContributePubDelegate pub = opens(ContributePubDelegate.class, () -> clickText(list[0].getView(), "投递"));
        ((EditText) pub.getView().findViewById(R.id.et_contribute)).setText("希望社区增设养老服务点。");
        pub.getView().findViewById(R.id.btn_submit).performClick();
        toast("投递成功，等待审核");
        waitUntil("form closed", () -> !pub.isAdded());
        waitUntil("listed", () -> "希望社区增设养老服务点。".equals(text(row(list[0].listRv, 1), R.id.tv_contribute)));
    }

    @Test
    public void columnsTabsAndTheUsersContributionsFromTheMenu() {
        // tabs from config/contribute, or from the param when it carries columns
        activity.start(ContributeColumnsDelegate.newInstance(new ContributeColumnsParam("投递", null)));
        ContributeColumnsDelegate columns = shown(ContributeColumnsDelegate.class);
        assertEquals("投递", columns.toolbar.getTitle().toString());
        // newInstance asks for a toolbar that scrolls away with the list
        assertNotEquals(0, ((AppBarLayout.LayoutParams) columns.toolbar.getLayoutParams()).getScrollFlags());
        TabLayout tabs = columns.tabLayout;
        // The config yields four tabs, with 委员建言 first and 学习心得 last.
        waitUntil("tabs", () -> tabs.getTabCount() == 4);
        assertEquals("委员建言", tabs.getTabAt(0).getText().toString());
        assertEquals("学习心得", tabs.getTabAt(3).getText().toString());
        waitUntil("first tab's list", () -> {
            layout(columns.getView()); // the pager makes its pages when laid out
            // The pager's first child fragment is the first tab's list, the one for column 12 with
            // its two fixture contributions.
            Fragment tab = columns.getChildFragmentManager().getFragments().get(0);
            return ((ContributeListDelegate) tab).column.getId() == 12 && data((ContributeListDelegate) tab).size() == 2;
        });
        // A param carrying a single column produces exactly one tab.
        activity.start(ContributeColumnsDelegate.newInstance(new ContributeColumnsParam("社情民意",
                java.util.Collections.singletonList(column(14, "社情民意")))));
        Ui.settle(300);
        ContributeColumnsDelegate one = shown(ContributeColumnsDelegate.class);
        // one != columns makes sure the wait has found the newly started page and not the earlier
        // one.
        waitUntil("one tab", () -> one != columns && one.tabLayout.getTabCount() == 1);

        // the menu's entry opens the user's own contributions, all of them, newest first
        Ui.settle(600);
        // A menu item of type MenuEnum.contribute, titled 我的投稿.
        MenuData menu = new MenuData(1L, null, 0, 0, "我的投稿", MenuEnum.contribute, true, null, null);
        // MenuDataClick, given the current page, opens UserContributesDelegate with the menu's
        // title in its toolbar.
        new MenuDataClick(one).onClick(menu, null);
        UserContributesDelegate mine = shown(UserContributesDelegate.class);
        assertEquals("我的投稿", ((Toolbar) mine.getView().findViewById(R.id.toolbar)).getTitle().toString());
        // The user's contributions across all columns, newest first: FIRST, then the entry from
        // the 学习心得 column.
        waitUntil("own contributions", () -> mine.adapter.getData().size() == 2);
        assertEquals(FIRST, mine.adapter.getData().get(0).getContent());
        assertEquals("学习体会：提高协商议政质量要重调研。", mine.adapter.getData().get(1).getContent());
        // a row opens its detail
        Ui.settle(600);
        RecyclerView rv = mine.getView().findViewById(R.id.list_rv);
        // A tap on the card opens the contribution's detail, whose list holds its two replies.
        row(rv, 0).findViewById(R.id.item_card).performClick();
        ReplyListDelegate replies = shown(ReplyListDelegate.class);
        waitUntil("its replies", () -> replies.updater.adapter.getData().size() == 2);
    }

    // ---------------------------------------------------------------- files and touches

    private static File image(String name) throws Exception {
        // Writes a real 40 by 30 PNG under the cache directory's "picked" folder, so the picker
        // result points to a readable image. mkdirs may return false when the folder already
        // exists, and that is not checked.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A touch on the view's close mark (its top right corner). */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant. The point (width - 4, 4) lies in the
        // view's top-right corner, where the close mark is.
        MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() - 4, 4, 0);
        v.dispatchTouchEvent(e);
        // Returns the MotionEvent obtained above to the platform's pool.
        e.recycle();
    }
}
