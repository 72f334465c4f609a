/*
 * Robolectric tests that use the greenDAO store the way the app's callers do. Before each test,
 * setUp starts the SDK through TestSdk with a stub API server and takes the DaoSession from ZwDao.
 * Most checks write rows, then call session.clear() so the next read comes from the database
 * rather than from cached entity objects, and then compare what comes back. Parcelable entities
 * are also sent through a Parcel, and the last test checks that a version-1 database file can be
 * reopened.
 */
package com.dramedex.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.dramedex.lib.config.ZwSDK;

import com.dramedex.lib.net.OkhttpManager;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.dramedex.testing.Session;
import com.dramedex.testing.TestSdk;
import com.dramedex.zw.dao.CrashInfoDao;
import com.dramedex.zw.dao.DaoMaster;
import com.dramedex.zw.dao.DaoSession;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.dao.PicExt;
import com.dramedex.zw.dao.UserInfo;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.dao.ZwDao;
import com.dramedex.zw.dao.hoge.NewsIdBean;
import com.dramedex.zw.dao.hoge.NewsIdBeanDao;
import com.dramedex.zw.dao.menu.MenuData;
import com.dramedex.zw.dao.menu.MenuDataDao;
import com.dramedex.zw.dao.menu.MenuEnum;
import com.dramedex.zw.model.DbEnum;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiServer;

/**
 * The greenDAO store as its callers use it: read marks of news, the cached user and its token,
 * the contacts cache, the menus with their icons and children, and clearing the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ZwStoreTest {

    /**
     * Used by the login test to request a client token and to build the user/detail URL.
     */
    private ApiServer server;
    /**
     * Taken once per test in setUp; after the version-1 test reinitialises the SDK, it reads
     * through ZwDao.getDaoSession() instead of this field.
     */
    private DaoSession session;

    @Before
    public void setUp() {
        server = TestSdk.initWithServer();
        session = ZwDao.getDaoSession();
    }

    /**
     * Matches on both the id and the db number, so the same news id marked under another db is a
     * different lookup; unique() gives null when no row matches.
     */
    private static NewsIdBean readMark(long id, DbEnum db) {
        // as NewsUtil looks a read mark up
        return ZwDao.getDaoSession().getNewsIdBeanDao().queryBuilder()
                .where(NewsIdBeanDao.Properties.Id.eq(id), NewsIdBeanDao.Properties.Db.eq(db.getDbNum()))
                .build().unique();
    }

    @Test
    public void readMarksAreStoredAndFoundByIdAndDb() {
        assertNull(readMark(101, DbEnum.JNZX));
        // as BzContainerDelegate marks an opened news; a null db is stored as JNZX
        session.getNewsIdBeanDao().insertOrReplace(new NewsIdBean(101L, null));
        session.getNewsIdBeanDao().insertOrReplace(new NewsIdBean(101L, DbEnum.JNZX));
        // Both inserts use id 101, and the count stays at 1, so the second insertOrReplace
        // replaced the first row instead of adding a new one.
        assertEquals(1, session.getNewsIdBeanDao().count());
        NewsIdBean mark = readMark(101, DbEnum.JNZX);
        assertEquals(DbEnum.JNZX, mark.getDb());
        // Id 101 exists, but only under JNZX, so asking for DRAMEDEX finds nothing.
        assertNull(readMark(101, DbEnum.DRAMEDEX));

        // the entity's own operations go through its attached DAO
        mark.setDb(DbEnum.DRAMEDEX);
        mark.update();
        // Drops the cached entities so the next lookup must find the DRAMEDEX row that update()
        // wrote, not the changed object held in memory.
        session.clear();
        assertNotNull(readMark(101, DbEnum.DRAMEDEX));
        // Loads the row again and deletes it through the entity, which leaves the table empty.
        readMark(101, DbEnum.DRAMEDEX).delete();
        assertEquals(0, session.getNewsIdBeanDao().count());
    }

    @Test
    public void loginStoresTheUserAndItsTokenWhichRequestsThenCarry() throws Exception {
        assertFalse(UserUtil.hasCache());
        assertNull(UserUtil.query());
        // A client token is requested from the stub server before logging in with the member test
        // account.
        Session.clientToken(server);
        UserInfo user = Session.login(Session.MEMBER, Session.MEMBER_PWD);

        assertTrue(UserUtil.hasCache());
        // Cleared so that query() below returns a user rebuilt from the stored row, and the
        // equality check compares stored data with the login result.
        session.clear();
        UserInfo cached = UserUtil.query();
        assertEquals(user, cached);
        assertEquals("张明", cached.getName());
        assertTrue(cached.hasImPerm());
        assertEquals("im-token-1", cached.getIm_token());
        assertEquals(user.getToken(), SpUtil.getString(SpType.USER_TOKEN));
        // The requested size appears as an 80x80 path segment before the file name in the image
        // URL.
        assertTrue(cached.getJpg(80, 80).endsWith("/files/80x80/u1.png"));

        // OkhttpManager adds the stored user token: a user-only call passes
        try (Response response = OkhttpManager.okHttpClient.newCall(new Request.Builder()
                .url(server.baseUrl() + "user/detail").build()).execute()) {
            JsonNode json = RetrofitManager.objectMapper().readTree(response.body().string());
            // The status is read from the JSON body; a status of 200 shows that the stored token
            // was accepted for a user-only endpoint.
            assertEquals(200, json.path("status").asInt());
        }

        // an edited copy replaces the cached user; voEquals sees only phone, name, work and jpg
        cached.setWork("新单位");
        // Only the work field changed, and voEquals includes work, so the edited copy no longer
        // equals the login result.
        assertFalse(cached.voEquals(user));
        UserUtil.save(cached);
        assertEquals("新单位", UserUtil.query().getWork());
        // Saving the edited user replaces the cached row, so there is still one user row.
        assertEquals(1, session.getUserInfoDao().count());

        // clearing the cache keeps the user; saving null logs out and drops the token
        ZwDao.instance().clearAll();
        assertTrue(UserUtil.hasCache());
        UserUtil.save(null);
        assertFalse(UserUtil.hasCache());
        assertFalse(SpUtil.hasKey(SpType.USER_TOKEN));
    }

    @Test
    public void contactsCacheLoadsByIdAndQueriesByContactTypeColumn() throws Exception {
        // Three contacts: id 1 (民盟, levelid 2, 经济界), id 3 (民盟, levelid 3, 教育界) and id 4 (民革,
        // levelid 1, no sector).
        List<ImUserCache> users = RetrofitManager.objectMapper().readValue(
                "[{\"id\":1,\"name\":\"张明\",\"jpg\":\"a.png\",\"level\":\"2:常委\",\"levelid\":2,\"party\":\"民盟\",\"sector\":\"经济界\"},"
                        + "{\"id\":3,\"name\":\"王芳\",\"level\":\"3:委员\",\"levelid\":3,\"party\":\"民盟\",\"sector\":\"教育界\"},"
                        + "{\"id\":4,\"name\":\"赵强\",\"level\":\"1:主席\",\"levelid\":1,\"party\":\"民革\"}]",
                new TypeReference<List<ImUserCache>>() {
                });
        session.getImUserCacheDao().insertInTx(users);
        session.clear();
        // Loaded by primary key after clear, so the name comes from the stored row.
        assertEquals("王芳", session.getImUserCacheDao().load(3L).getName());
        // as ImVoUtil.query builds it for a contact category
        List<ImUserCache> party = session.getImUserCacheDao()
                .queryRaw("where `party` = ? and levelid in (?,?)", "民盟", "1", "2");
        assertEquals(Arrays.asList(users.get(0)), party);
        // Sector 教育界 with levelid 1–3 matches only id 3; id 4 has no sector and id 1 is 经济界.
        assertEquals(1, session.getImUserCacheDao()
                .queryRaw("where `sector` = ? and levelid in (?,?,?)", "教育界", "1", "2", "3").size());
        // equal rows as sets, as ImVoUtil.saveUser compares them
        assertEquals(new java.util.HashSet<>(users), new java.util.HashSet<>(session.getImUserCacheDao().loadAll()));

        // The value sent through a Parcel must come back equal to the parsed one.
        ImUserCache back = roundTrip(users.get(0), ImUserCache.CREATOR);
        assertEquals(users.get(0), back);
    }

    @Test
    public void menusAreSavedWithIconsAndChildrenAndReadBackInOrder() throws Exception {
        // Two top-level menus: id 7 (order 2), whose children in the JSON are 72 (order 2) then 71
        // (order 1), and id 1 (order 1).
        List<MenuData> menus = RetrofitManager.objectMapper().readValue(
                "[{\"id\":7,\"depth\":0,\"order\":2,\"title\":\"设置\",\"type\":\"setting\",\"user\":false,"
                        + "\"image1\":{\"id\":7,\"host\":\"http://h/\",\"filename\":\"m7.png\"},"
                        + "\"menus1\":[{\"id\":72,\"fid\":7,\"depth\":1,\"order\":2,\"title\":\"修改密码\",\"type\":\"chpwd\",\"user\":true,"
                        + "\"image1\":{\"id\":72,\"host\":\"http://h/\",\"filename\":\"m72.png\"}},"
                        + "{\"id\":71,\"fid\":7,\"depth\":1,\"order\":1,\"title\":\"消息推送\",\"type\":\"push\",\"user\":false,"
                        + "\"image1\":{\"id\":71,\"host\":\"http://h/\",\"filename\":\"m71.png\"}}]},"
                        + "{\"id\":1,\"depth\":0,\"order\":1,\"title\":\"个人资料\",\"type\":\"detail\",\"user\":true,"
                        + "\"image1\":{\"id\":1,\"host\":\"http://h/\",\"filename\":\"m1.png\"}}]",
                new TypeReference<List<MenuData>>() {
                });
        // as MenuUtil.saveMenu stores a menu: its icon first, then its children, then itself
        session.runInTx(() -> {
            for (MenuData menu : menus) save(menu);
        });
        session.clear();

        List<MenuData> top = session.getMenuDataDao().queryBuilder()
                .where(MenuDataDao.Properties.Depth.eq(0))
                .orderAsc(MenuDataDao.Properties.Order).list();
        assertEquals(2, top.size());
        // Sorting by order puts id 1 (order 1) before id 7 (order 2), even though the JSON lists
        // them the other way round.
        assertEquals(menus.get(1), top.get(0));
        MenuData setting = top.get(1);
        assertEquals(MenuEnum.setting, setting.getType());
        assertEquals("http://h/24x24/m7.png", setting.getImage().getCropUrl(24, 24));
        // The children come back as 71 then 72, which is the order of their order field, not their
        // order in the JSON.
        assertEquals(Arrays.asList("消息推送", "修改密码"),
                Arrays.asList(setting.getMenus().get(0).getTitle(), setting.getMenus().get(1).getTitle()));
        assertTrue(setting.getMenus().get(1).getUser());

        // handed on in a bundle: the children and icon travel resolved
        MenuData back = roundTrip(setting, MenuData.CREATOR);
        assertEquals(setting, back);
        assertEquals(2, back.getMenus().size());
        assertEquals("m7.png", back.getImage().getFilename());

        // clearing the cache empties menus and icons
        ZwDao.instance().clearAll();
        assertEquals(0, session.getMenuDataDao().count());
        assertEquals(0, session.getPicExtDao().count());
    }

    @Test
    public void aStoreOfVersion1GetsTheCrashTableAndKeepsItsData() {
        // The open connection is closed before the database file is deleted and rebuilt by hand.
        session.getDatabase().close();
        Context app = RuntimeEnvironment.getApplication();
        app.deleteDatabase(ZwDao.DB_NAME);
        SQLiteDatabase v1 = app.openOrCreateDatabase(ZwDao.DB_NAME, Context.MODE_PRIVATE, null);
        // Creates the full current schema, then drops the crash table, so the file has every table
        // except that one.
        DaoMaster.createAllTables(new StandardDatabase(v1), false);
        CrashInfoDao.dropTable(new StandardDatabase(v1), false);
        // One icon row acts as data that must survive when the database is opened again.
        new DaoMaster(v1).newSession().getPicExtDao().insert(new PicExt(7L, "http://h/", null, null, "m7.png", null));
        // Stamped as schema version 1 so that the next open sees an older version than the current
        // code.
        v1.setVersion(1);
        v1.close();

        ZwSDK.init(new ContextWrapper(app)).build(); // the next start opens the store again
        assertEquals(1, ZwDao.getDaoSession().getPicExtDao().count());
        // A count of 0 shows the crash table now exists, and the icon row is still there.
        assertEquals(0, ZwDao.getDaoSession().getCrashInfoDao().count());
    }

    /**
     * Needs image1 to be set on every menu; each child gets its parent's id as fid and is saved
     * before the parent row.
     */
    private void save(MenuData menu) {
        PicExt image1 = menu.getImage1();
        menu.setImageId(image1.getId());
        ZwDao.savePicExt(image1);
        if (menu.getMenus1() != null) {
            for (MenuData m : menu.getMenus1()) {
                m.setFid(menu.getId());
                save(m);
            }
        }
        session.getMenuDataDao().insertOrReplace(menu);
    }

    /**
     * Writes the value, rewinds the Parcel and reads it back with the given creator; the Parcel is
     * recycled after reading.
     */
    private static <T extends android.os.Parcelable> T roundTrip(T value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Reading would otherwise start after the data that was just written.
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }
}
