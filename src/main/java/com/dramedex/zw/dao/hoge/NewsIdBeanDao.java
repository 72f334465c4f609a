/*
 * greenDAO DAO that maps NewsIdBean entities to NEWS_ID_BEAN rows: an integer key in _id, and the
 * DbEnum field stored as an integer through DbConverter in both directions. Writes go through
 * bindValues and reads through readKey and readEntity. Each entity passed to attachEntity receives
 * this DAO's session.
 */
package com.dramedex.zw.dao.hoge;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dramedex.zw.dao.DaoSession;
import com.dramedex.zw.model.DbEnum;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEWS_ID_BEAN": 已读新闻的标记. db 经 DbConverter 存为整数
 */
public class NewsIdBeanDao extends AbstractDao<NewsIdBean, Long> {

    public static final String TABLENAME = "NEWS_ID_BEAN";

    /**
     * Properties of entity NewsIdBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the cursor column offsets used by readEntity and, plus one, the
         * bind indexes used by bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Db = new Property(1, Integer.class, "db", false, "DB");
    }

    private DaoSession daoSession;

    /**
     * One converter serves both the write path and the read path, so an enum value and its stored
     * integer have to map back to each other.
     */
    private final DbConverter dbConverter = new DbConverter();

    public NewsIdBeanDao(DaoConfig config) {
        super(config);
    }

    public NewsIdBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_ID_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DB\" INTEGER);"); // 1: db
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_ID_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsIdBean entity) {
        // The prepared statement is reused, so earlier values are cleared first; a null field is
        // then left unbound and stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        DbEnum db = entity.getDb();
        if (db != null) {
            stmt.bindLong(2, dbConverter.convertToDatabaseValue(db));
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; the two overloads have to stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsIdBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        DbEnum db = entity.getDb();
        if (db != null) {
            stmt.bindLong(2, dbConverter.convertToDatabaseValue(db));
        }
    }

    @Override
    protected final void attachEntity(NewsIdBean entity) {
        super.attachEntity(entity);
        // Stores the session in the entity; it is null when the DAO was built with the config-only
        // constructor.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NewsIdBean readEntity(Cursor cursor, int offset) {
        NewsIdBean entity = new NewsIdBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NewsIdBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // NULL in DB stays null; any other value is read as an int and turned back into a DbEnum
        // by the converter.
        entity.setDb(cursor.isNull(offset + 1) ? null : dbConverter.convertToEntityProperty(cursor.getInt(offset + 1)));
    }

    @Override
    protected final Long updateKeyAfterInsert(NewsIdBean entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so the SQLite rowid: an entity inserted with a null id
        // gets the assigned rowid written back here, e.g. rowId 7 sets id 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NewsIdBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewsIdBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
