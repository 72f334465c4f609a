/*
 * Maps ImUserCache objects to and from the IM_USER_CACHE table through greenDAO's AbstractDao.
 * Each field's ordinal in Properties is also its column position in createTable and its cursor
 * offset in readEntity; plus one, it is its bind index in bindValues. These three must move
 * together. On insert, the base class binds values through bindValues and then hands the new row
 * id to updateKeyAfterInsert, while getKey and hasKey report whether an entity already has a row.
 */
package com.dramedex.zw.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IM_USER_CACHE".
 */
public class ImUserCacheDao extends AbstractDao<ImUserCache, Long> {

    public static final String TABLENAME = "IM_USER_CACHE";

    /**
     * Properties of entity ImUserCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key stored in the _id column; the true flag marks it as the key
         * property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Jpg = new Property(2, String.class, "jpg", false, "JPG");
        public final static Property Level = new Property(3, String.class, "level", false, "LEVEL");
        /**
         * Example: Levelid has ordinal 4, so it is the fifth column in createTable, cursor
         * offset+4 in readEntity, and bind index 5 in bindValues.
         */
        public final static Property Levelid = new Property(4, Integer.class, "levelid", false, "LEVELID");
        public final static Property Party = new Property(5, String.class, "party", false, "PARTY");
        public final static Property Sector = new Property(6, String.class, "sector", false, "SECTOR");
    }


    public ImUserCacheDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used by DaoSession, which passes its own cloned config.
     */
    public ImUserCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a row inserted
        // without an id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"IM_USER_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"JPG\" TEXT," + // 2: jpg
                "\"LEVEL\" TEXT," + // 3: level
                "\"LEVELID\" INTEGER," + // 4: levelid
                "\"PARTY\" TEXT," + // 5: party
                "\"SECTOR\" TEXT);"); // 6: sector
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, a missing table is ignored instead of raising an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_USER_CACHE\"";
        db.execSQL(sql);
    }

    /**
     * Statements are reused across entities, so clearBindings first resets every slot to NULL. A
     * null field is then simply skipped and stored as NULL rather than keeping the previous
     * entity's value. Indices are 1-based, one above the ordinals in Properties.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ImUserCache entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String name = entity.getName();
        if (name != null) stmt.bindString(2, name);
        String jpg = entity.getJpg();
        if (jpg != null) stmt.bindString(3, jpg);
        String level = entity.getLevel();
        if (level != null) stmt.bindString(4, level);
        Integer levelid = entity.getLevelid();
        if (levelid != null) stmt.bindLong(5, levelid);
        String party = entity.getParty();
        if (party != null) stmt.bindString(6, party);
        String sector = entity.getSector();
        if (sector != null) stmt.bindString(7, sector);
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw SQLiteStatement; both must be
     * changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ImUserCache entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String name = entity.getName();
        if (name != null) stmt.bindString(2, name);
        String jpg = entity.getJpg();
        if (jpg != null) stmt.bindString(3, jpg);
        String level = entity.getLevel();
        if (level != null) stmt.bindString(4, level);
        Integer levelid = entity.getLevelid();
        if (levelid != null) stmt.bindLong(5, levelid);
        String party = entity.getParty();
        if (party != null) stmt.bindString(6, party);
        String sector = entity.getSector();
        if (sector != null) stmt.bindString(7, sector);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ImUserCache readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getLong and getInt return primitives
        // and cannot yield null.
        ImUserCache entity = new ImUserCache( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jpg
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // level
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // levelid
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // party
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // sector
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ImUserCache entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJpg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLevel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLevelid(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setParty(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSector(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(ImUserCache entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ImUserCache entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ImUserCache entity) {
        // entity must not be null here; the result is true once an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
