/*
 * Holds one lazily opened greenDAO session over zw.db, built from the SDK's application context.
 * instance() rebuilds it when that context object changes. The static helpers always reach the
 * session through instance(), so callers need no setup call. clearAll works on the session of the
 * instance it is called on.
 */
package com.dramedex.zw.dao;

import android.content.Context;

import com.dramedex.lib.config.ZwSDK;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库入口: 首次使用时用 ZwSDK.getAppContext() 打开 "zw.db"(没有别处打开它)
 */
public class ZwDao {
    public static final String DB_NAME = "zw.db";

    private static ZwDao instance;

    private final Context context;
    private final DaoSession daoSession;

    private ZwDao(Context context) {
        this.context = context;
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DB_NAME) {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // 升级只加新表(版本 2: CRASH_INFO), 已有的表和数据保留
                DaoMaster.createAllTables(db, true);
            }
        };
        // getWritableDb creates the file and tables on first run, or calls onUpgrade when the
        // schema version has grown, before the session is built.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * 应用的 Context 变化(新进程的新 Application)时重新打开
     */
    public static synchronized ZwDao instance() {
        Context context = ZwSDK.getAppContext();
        // Compared by reference: any other Context object leads to a new helper and a new session.
        if (instance == null || instance.context != context)
            instance = new ZwDao(context);
        return instance;
    }

    public static DaoSession getDaoSession() {
        return instance().daoSession;
    }

    /**
     * 保存(或替换)一张图片, 菜单图标以 id 关联它
     */
    public static void savePicExt(PicExt picExt) {
        getDaoSession().getPicExtDao().insertOrReplace(picExt);
    }

    /**
     * 清除缓存的表: 已读新闻, 通讯录, 菜单和图片; 登录用户保留(否则清除缓存会退出登录)
     */
    public void clearAll() {
        daoSession.runInTx(() -> {
            daoSession.getNewsIdBeanDao().deleteAll();
            daoSession.getImUserCacheDao().deleteAll();
            daoSession.getMenuDataDao().deleteAll();
            daoSession.getPicExtDao().deleteAll();
        });
        // Empties the session's identity scope, so entities cached before the deletes are not
        // handed back later.
        daoSession.clear();
    }
}
