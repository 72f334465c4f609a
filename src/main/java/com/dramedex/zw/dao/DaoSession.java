/*
 * Builds one greenDAO session over a Database and holds the six DAOs of this package. The
 * constructor takes a shared map of per-DAO configs and clones each one. It gives each clone an
 * identity scope of the requested type, builds a DAO over that clone and this session, and
 * registers the DAO under its entity class. clear() empties those six identity scopes. The getters
 * return the same DAO instances for as long as the session lives.
 */
package com.dramedex.zw.dao;

import com.dramedex.zw.dao.hoge.NewsIdBean;
import com.dramedex.zw.dao.hoge.NewsIdBeanDao;
import com.dramedex.zw.dao.menu.MenuData;
import com.dramedex.zw.dao.menu.MenuDataDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config clones. Each one holds the identity scope that clear() empties, so these
     * must stay the same objects that are passed to the DAOs below.
     */
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig imUserCacheDaoConfig;
    private final DaoConfig picExtDaoConfig;
    private final DaoConfig menuDataDaoConfig;
    private final DaoConfig newsIdBeanDaoConfig;
    private final DaoConfig crashInfoDaoConfig;

    private final UserInfoDao userInfoDao;
    private final ImUserCacheDao imUserCacheDao;
    private final PicExtDao picExtDao;
    private final MenuDataDao menuDataDao;
    private final NewsIdBeanDao newsIdBeanDao;
    private final CrashInfoDao crashInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the shared map entry. Every one
        // of the six DAO classes must be a key: for a missing one, get returns null and clone
        // throws NullPointerException.
        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        imUserCacheDaoConfig = daoConfigMap.get(ImUserCacheDao.class).clone();
        imUserCacheDaoConfig.initIdentityScope(type);

        picExtDaoConfig = daoConfigMap.get(PicExtDao.class).clone();
        picExtDaoConfig.initIdentityScope(type);

        menuDataDaoConfig = daoConfigMap.get(MenuDataDao.class).clone();
        menuDataDaoConfig.initIdentityScope(type);

        newsIdBeanDaoConfig = daoConfigMap.get(NewsIdBeanDao.class).clone();
        newsIdBeanDaoConfig.initIdentityScope(type);

        crashInfoDaoConfig = daoConfigMap.get(CrashInfoDao.class).clone();
        crashInfoDaoConfig.initIdentityScope(type);

        // All configs are initialized above before any DAO is built, because each DAO takes its
        // config when it is constructed.
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        imUserCacheDao = new ImUserCacheDao(imUserCacheDaoConfig, this);
        picExtDao = new PicExtDao(picExtDaoConfig, this);
        menuDataDao = new MenuDataDao(menuDataDaoConfig, this);
        newsIdBeanDao = new NewsIdBeanDao(newsIdBeanDaoConfig, this);
        crashInfoDao = new CrashInfoDao(crashInfoDaoConfig, this);

        // Registering lets the inherited generic methods of AbstractDaoSession, such as
        // insert(entity), find the DAO from the entity's class.
        registerDao(UserInfo.class, userInfoDao);
        registerDao(ImUserCache.class, imUserCacheDao);
        registerDao(PicExt.class, picExtDao);
        registerDao(MenuData.class, menuDataDao);
        registerDao(NewsIdBean.class, newsIdBeanDao);
        registerDao(CrashInfo.class, crashInfoDao);
    }

    /**
     * Drops the cached entity instances of all six DAOs. Database rows are not touched, and later
     * loads build fresh objects.
     */
    public void clear() {
        userInfoDaoConfig.clearIdentityScope();
        imUserCacheDaoConfig.clearIdentityScope();
        picExtDaoConfig.clearIdentityScope();
        menuDataDaoConfig.clearIdentityScope();
        newsIdBeanDaoConfig.clearIdentityScope();
        crashInfoDaoConfig.clearIdentityScope();
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public ImUserCacheDao getImUserCacheDao() {
        return imUserCacheDao;
    }

    public PicExtDao getPicExtDao() {
        return picExtDao;
    }

    public MenuDataDao getMenuDataDao() {
        return menuDataDao;
    }

    public NewsIdBeanDao getNewsIdBeanDao() {
        return newsIdBeanDao;
    }

    public CrashInfoDao getCrashInfoDao() {
        return crashInfoDao;
    }

}
