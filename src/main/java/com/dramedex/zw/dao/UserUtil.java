/*
 * Keeps the signed-in user as the single row of the user table, going through the shared DAO
 * session, and copies its token into shared preferences; save replaces the row and the token
 * together, and query reads the row back.
 */
package com.dramedex.zw.dao;

import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;

import java.util.List;

/**
 * 登录用户的缓存: USER_INFO 表中只存一行, 用户token 同时写入 SpType.USER_TOKEN 供网络请求携带
 */
public class UserUtil {

    public static boolean hasCache() {
        return ZwDao.getDaoSession().getUserInfoDao().count() > 0;
    }

    /**
     * @return 缓存的用户, 没有则为 null
     */
    public static UserInfo query() {
        List<UserInfo> list = ZwDao.getDaoSession().getUserInfoDao().loadAll();
        // save keeps at most one row, so the first row is the cached user.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 保存用户(替换原有的); null 则清除用户与用户token
     */
    public static void save(UserInfo userInfo) {
        UserInfoDao dao = ZwDao.getDaoSession().getUserInfoDao();
        // The delete and the insert run in one transaction, so a failed insert rolls back and
        // leaves the old row in place instead of an empty table.
        ZwDao.getDaoSession().runInTx(() -> {
            dao.deleteAll();
            if (userInfo != null)
                dao.insertOrReplace(userInfo);
        });
        if (userInfo != null && userInfo.getToken() != null)
            SpUtil.putString(SpType.USER_TOKEN, userInfo.getToken());
        else
            SpUtil.remove(SpType.USER_TOKEN);
    }
}
