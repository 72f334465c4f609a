/*
 * Maps PicExt objects to the PIC_EXT table for greenDAO: an _id column plus five text columns
 * taken from the Pic fields. Column positions follow the ordinals in Properties, bind indices are
 * one higher, and readEntity reads the same positions from the cursor. Inserts go through
 * bindValues and then updateKeyAfterInsert, which copies the new row id into the entity.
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
 * DAO for table "PIC_EXT".
 */
public class PicExtDao extends AbstractDao<PicExt, Long> {

    public static final String TABLENAME = "PIC_EXT";

    /**
     * Properties of entity PicExt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key, stored in _id; ordinals 1 to 5 are the text columns in createTable
         * order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property Dir = new Property(2, String.class, "dir", false, "DIR");
        public final static Property Filepath = new Property(3, String.class, "filepath", false, "FILEPATH");
        public final static Property Filename = new Property(4, String.class, "filename", false, "FILENAME");
        public final static Property Brief = new Property(5, String.class, "brief", false, "BRIEF");
    }


    public PicExtDao(DaoConfig config) {
        super(config);
    }

    public PicExtDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left alone instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which is SQLite's rowid, so inserting without an id lets
        // SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "\"PIC_EXT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HOST\" TEXT," + // 1: host
                "\"DIR\" TEXT," + // 2: dir
                "\"FILEPATH\" TEXT," + // 3: filepath
                "\"FILENAME\" TEXT," + // 4: filename
                "\"BRIEF\" TEXT);"); // 5: brief
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIC_EXT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PicExt entity) {
        // clearBindings resets all slots to NULL, so a skipped null field does not keep a previous
        // entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        // The array follows the column order of Properties ordinals 1 to 5, so element i binds at
        // index 2 + i. For example, brief is element 4 and binds at 6, its ordinal 5 plus one.
        // Reordering the array without reordering the columns would put values in the wrong
        // columns.
        String[] texts = {entity.getHost(), entity.getDir(), entity.getFilepath(), entity.getFilename(), entity.getBrief()};
        for (int i = 0; i < texts.length; i++) if (texts[i] != null) stmt.bindString(2 + i, texts[i]);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PicExt entity) {
        // Same as the DatabaseStatement overload, for a raw SQLiteStatement; keep both in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String[] texts = {entity.getHost(), entity.getDir(), entity.getFilepath(), entity.getFilename(), entity.getBrief()};
        for (int i = 0; i < texts.length; i++) if (texts[i] != null) stmt.bindString(2 + i, texts[i]);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PicExt readEntity(Cursor cursor, int offset) {
        // Builds an empty PicExt and fills it through the in-place overload, so both read paths
        // share one column mapping.
        PicExt entity = new PicExt();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PicExt entity, int offset) {
        // isNull is checked before each read, so a NULL column becomes null on the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDir(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilepath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFilename(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBrief(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(PicExt entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PicExt entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PicExt entity) {
        // entity must not be null here; the result is true once an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
