/*
 * Pairs a news id with the DbEnum it comes from and serves as a greenDAO entity. Its delete,
 * update and refresh calls go through the DAO bound by __setDaoSession, and each throws
 * DaoException until a session is set. It also passes between components as a Parcelable.
 */
package com.dramedex.zw.dao.hoge;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.zw.dao.DaoSession;
import com.dramedex.zw.model.DbEnum;

import org.greenrobot.greendao.DaoException;

public class NewsIdBean implements Parcelable , INewsIdDb {

    public Long id;
    /**
     * Id DB:DRAMEDEX or JNZX
     */
    public DbEnum db;

    public NewsIdBean(Parcel in) {
        // readValue returns the boxed value as written, so a null id survives the trip.
        id = (Long) in.readValue(Integer.class.getClassLoader());
        int dbInt = in.readInt();
        // -1 stands for a null db, matching writeToParcel; otherwise the value indexes
        // DbEnum.values().
        this.db = dbInt == -1 ? null : DbEnum.values()[dbInt];
    }

    public static final Creator<NewsIdBean> CREATOR = new Creator<NewsIdBean>() {
        @Override
        public NewsIdBean createFromParcel(Parcel in) {
            return new NewsIdBean(in);
        }

        @Override
        public NewsIdBean[] newArray(int size) {
            return new NewsIdBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(db == null ? -1 : db.ordinal());
    }

    public NewsIdBean() {
    }

    /**
     * A null db is replaced with DbEnum.JNZX, so beans built here always carry a db.
     */
    public NewsIdBean(Long id, DbEnum db) {
        this.id = id;
        if (db != null)
            this.db = db;
        else
            this.db = DbEnum.JNZX;
    }

    /**
     * Unlike the Long constructor, this one keeps a null db as null; id must not be null, since
     * longValue is called on it.
     */
    public NewsIdBean(Integer id, DbEnum db) {
        this.id = id.longValue();
        this.db = db;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public DbEnum getDb() {
        return db;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setDb(DbEnum db) {
        this.db = db;
    }

    /** Preconditions: a DAO session must have been set. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Preconditions: a DAO session must have been set. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Preconditions: a DAO session must have been set. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao as well, which detaches the bean again.
        myDao = daoSession != null ? daoSession.getNewsIdBeanDao() : null;
    }

    /**
     * Marked transient so Java serialization skips them, and writeToParcel leaves them out too.
     */
    public transient DaoSession daoSession;
    public transient NewsIdBeanDao myDao;
}
