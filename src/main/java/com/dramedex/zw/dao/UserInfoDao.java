/*
 * Maps UserInfo objects to the USER_INFO table for greenDAO. The table has _id, eight text
 * columns, three boolean flags stored as NOT NULL integers, and two token columns. Each field's
 * ordinal in Properties is its column position: bindValues binds at ordinal plus one and
 * readEntity reads at offset plus ordinal, so a change to one of these must be made in all three.
 * Inserts bind through bindValues, and then updateKeyAfterInsert copies the new row id into the
 * entity. Loads build an empty UserInfo and fill it in place.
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
 * DAO for table "USER_INFO".
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key, held in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Work = new Property(3, String.class, "work", false, "WORK");
        public final static Property Jpg = new Property(4, String.class, "jpg", false, "JPG");
        public final static Property Sex = new Property(5, String.class, "sex", false, "SEX");
        public final static Property Age = new Property(6, String.class, "age", false, "AGE");
        public final static Property Address = new Property(7, String.class, "address", false, "ADDRESS");
        public final static Property Mail = new Property(8, String.class, "mail", false, "MAIL");
        /**
         * Member, Reviewer and Imperm are primitive booleans, so their columns are NOT NULL and
         * are always written.
         */
        public final static Property Member = new Property(9, boolean.class, "member", false, "MEMBER");
        public final static Property Reviewer = new Property(10, boolean.class, "reviewer", false, "REVIEWER");
        public final static Property Imperm = new Property(11, boolean.class, "imperm", false, "IMPERM");
        public final static Property Im_token = new Property(12, String.class, "im_token", false, "IM_TOKEN");
        public final static Property Token = new Property(13, String.class, "token", false, "TOKEN");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        // Used by DaoSession, which passes its own cloned config.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left alone instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY is SQLite's rowid, so a row inserted without an id is given one.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PHONE\" TEXT," + // 1: phone
                "\"NAME\" TEXT," + // 2: name
                "\"WORK\" TEXT," + // 3: work
                "\"JPG\" TEXT," + // 4: jpg
                "\"SEX\" TEXT," + // 5: sex
                "\"AGE\" TEXT," + // 6: age
                "\"ADDRESS\" TEXT," + // 7: address
                "\"MAIL\" TEXT," + // 8: mail
                "\"MEMBER\" INTEGER NOT NULL ," + // 9: member
                "\"REVIEWER\" INTEGER NOT NULL ," + // 10: reviewer
                "\"IMPERM\" INTEGER NOT NULL ," + // 11: imperm
                "\"IM_TOKEN\" TEXT," + // 12: im_token
                "\"TOKEN\" TEXT);"); // 13: token
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // clearBindings resets every slot to NULL, so null text fields skipped below do not keep
        // an earlier entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        // The texts follow Properties ordinals 1 to 8, so element i binds at 2 + i: phone at 2,
        // through mail (element 7) at 9.
        String[] texts = {entity.getPhone(), entity.getName(), entity.getWork(), entity.getJpg(), entity.getSex(),
                entity.getAge(), entity.getAddress(), entity.getMail()};
        for (int i = 0; i < texts.length; i++) if (texts[i] != null) stmt.bindString(2 + i, texts[i]);
        // The flags are always bound, as 1 or 0, at indices 10 to 12, which are ordinals 9 to 11
        // plus one. Leaving them as cleared NULLs would fail the NOT NULL columns.
        stmt.bindLong(10, entity.getMember() ? 1L : 0L);
        stmt.bindLong(11, entity.getReviewer() ? 1L : 0L);
        stmt.bindLong(12, entity.getImperm() ? 1L : 0L);
        // The tokens bind at 13 and 14, which are ordinals 12 and 13 plus one, and are skipped
        // when null.
        String im_token = entity.getIm_token();
        if (im_token != null) stmt.bindString(13, im_token);
        String token = entity.getToken();
        if (token != null) stmt.bindString(14, token);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Same binding for a raw SQLiteStatement; keep it identical to the DatabaseStatement
        // overload.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String[] texts = {entity.getPhone(), entity.getName(), entity.getWork(), entity.getJpg(), entity.getSex(),
                entity.getAge(), entity.getAddress(), entity.getMail()};
        for (int i = 0; i < texts.length; i++) if (texts[i] != null) stmt.bindString(2 + i, texts[i]);
        stmt.bindLong(10, entity.getMember() ? 1L : 0L);
        stmt.bindLong(11, entity.getReviewer() ? 1L : 0L);
        stmt.bindLong(12, entity.getImperm() ? 1L : 0L);
        String im_token = entity.getIm_token();
        if (im_token != null) stmt.bindString(13, im_token);
        String token = entity.getToken();
        if (token != null) stmt.bindString(14, token);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Starts from the no-argument constructor and fills every field through the in-place
        // overload.
        UserInfo entity = new UserInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Nullable columns are checked with isNull, so a NULL becomes null on the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWork(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJpg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The flag columns are NOT NULL, so there is no null check; any nonzero value reads as
        // true, matching the 1 written by bindValues.
        entity.setMember(cursor.getShort(offset + 9) != 0);
        entity.setReviewer(cursor.getShort(offset + 10) != 0);
        entity.setImperm(cursor.getShort(offset + 11) != 0);
        entity.setIm_token(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setToken(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Copies the SQLite row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfo entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // entity must not be null here; the result is true once an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
