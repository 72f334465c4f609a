/*
 * Maps CrashInfo to the CRASH_INFO table for greenDAO. The Properties ordinals, the CREATE TABLE
 * column order, the bind indexes and the cursor offsets all follow the same order: id, time,
 * version, device, info. Changing one means changing all four. The id column is SQLite's row id,
 * which is how an insert hands its key back to the entity.
 */
package com.dramedex.zw.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CRASH_INFO".
 */
public class CrashInfoDao extends AbstractDao<CrashInfo, Long> {

    public static final String TABLENAME = "CRASH_INFO";

    /**
     * Properties of entity CrashInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and primary key; the other properties take ordinals 1 to 4 in column order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property Version = new Property(2, String.class, "version", false, "VERSION");
        public final static Property Device = new Property(3, String.class, "device", false, "DEVICE");
        public final static Property Info = new Property(4, String.class, "info", false, "INFO");
    }


    public CrashInfoDao(DaoConfig config) {
        super(config);
    }

    public CrashInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false the CREATE statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CRASH_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME\" INTEGER NOT NULL ," + // 1: time
                "\"VERSION\" TEXT," + // 2: version
                "\"DEVICE\" TEXT," + // 3: device
                "\"INFO\" TEXT);"); // 4: info
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CRASH_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CrashInfo entity) {
        // Clears bindings left from the previous entity, since a reused statement would otherwise
        // keep them; a null field is then left unbound and stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // An unbound id lets SQLite assign the next row id.
        if (id != null) stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getTime());
        String[] texts = {entity.getVersion(), entity.getDevice(), entity.getInfo()};
        // Bind positions are 1-based: version goes to 3, device to 4, info to 5.
        for (int i = 0; i < texts.length; i++) if (texts[i] != null) stmt.bindString(3 + i, texts[i]);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CrashInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so column k is read at
        // offset + k.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CrashInfo readEntity(Cursor cursor, int offset) {
        CrashInfo entity = new CrashInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CrashInfo entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        // TIME is NOT NULL, so it is read without a null check.
        entity.time = cursor.getLong(offset + 1);
        entity.version = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.device = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.info = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(CrashInfo entity, long rowId) {
        // Copies the new row id into the entity so later updates and deletes find the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(CrashInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CrashInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
