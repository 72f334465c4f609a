/*
 * greenDAO DAO mapping MenuData to MENU_DATA. bindValues turns an entity into statement
 * parameters, readEntity fills an entity from cursor columns, and attachEntity hands each attached
 * entity the session that its lazy getters query through. The enum type is stored by name and the
 * boolean user as 0/1. _queryMenuData_Menus serves MenuData.getMenus: it builds the child query
 * once per DAO and runs a per-thread copy of it.
 */
package com.dramedex.zw.dao.menu;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dramedex.zw.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "MENU_DATA". type 以枚举名存储
 */
public class MenuDataDao extends AbstractDao<MenuData, Long> {

    public static final String TABLENAME = "MENU_DATA";

    /**
     * Properties of entity MenuData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal is the column offset in readEntity and, plus one, the bind index in bindValues;
         * keep all three in step when adding a column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Fid = new Property(1, Long.class, "fid", false, "FID");
        public final static Property Depth = new Property(2, int.class, "depth", false, "DEPTH");
        public final static Property Order = new Property(3, int.class, "order", false, "ORDER");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        /**
         * Declared as String because the column holds MenuEnum.name(), not an ordinal.
         */
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property User = new Property(6, boolean.class, "user", false, "USER");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property ImageId = new Property(8, Long.class, "imageId", false, "IMAGE_ID");
    }

    private DaoSession daoSession;

    /**
     * Built lazily by _queryMenuData_Menus and reused for every fid.
     */
    private Query<MenuData> menuData_MenusQuery;

    public MenuDataDao(DaoConfig config) {
        super(config);
    }

    public MenuDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ORDER is a SQL keyword and works as a column name only because every name is
        // double-quoted; the primitive fields are NOT NULL because they always bind a value.
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FID\" INTEGER," + // 1: fid
                "\"DEPTH\" INTEGER NOT NULL ," + // 2: depth
                "\"ORDER\" INTEGER NOT NULL ," + // 3: order
                "\"TITLE\" TEXT," + // 4: title
                "\"TYPE\" TEXT," + // 5: type
                "\"USER\" INTEGER NOT NULL ," + // 6: user
                "\"URL\" TEXT," + // 7: url
                "\"IMAGE_ID\" INTEGER);"); // 8: imageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuData entity) {
        // The prepared statement is reused, so old values are cleared first; a null object field
        // is then left unbound and stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        Long fid = entity.getFid();
        if (fid != null) stmt.bindLong(2, fid);
        stmt.bindLong(3, entity.getDepth());
        stmt.bindLong(4, entity.getOrder());
        String title = entity.getTitle();
        if (title != null) stmt.bindString(5, title);
        MenuEnum type = entity.getType();
        if (type != null) stmt.bindString(6, type.name());
        stmt.bindLong(7, entity.getUser() ? 1L : 0L);
        String url = entity.getUrl();
        if (url != null) stmt.bindString(8, url);
        Long imageId = entity.getImageId();
        if (imageId != null) stmt.bindLong(9, imageId);
    }

    /**
     * Same mapping for the platform SQLiteStatement; the two overloads have to change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuData entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        Long fid = entity.getFid();
        if (fid != null) stmt.bindLong(2, fid);
        stmt.bindLong(3, entity.getDepth());
        stmt.bindLong(4, entity.getOrder());
        String title = entity.getTitle();
        if (title != null) stmt.bindString(5, title);
        MenuEnum type = entity.getType();
        if (type != null) stmt.bindString(6, type.name());
        stmt.bindLong(7, entity.getUser() ? 1L : 0L);
        String url = entity.getUrl();
        if (url != null) stmt.bindString(8, url);
        Long imageId = entity.getImageId();
        if (imageId != null) stmt.bindLong(9, imageId);
    }

    @Override
    protected final void attachEntity(MenuData entity) {
        super.attachEntity(entity);
        // Without this session, MenuData.getImage and getMenus never query and return the server
        // fields instead; it is null if the DAO was built with the config-only constructor.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MenuData readEntity(Cursor cursor, int offset) {
        MenuData entity = new MenuData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MenuData entity, int offset) {
        // offset is where this entity's columns start in the cursor; each read adds the column's
        // ordinal to it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDepth(cursor.getInt(offset + 2));
        entity.setOrder(cursor.getInt(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A stored name that MenuEnum lacks makes valueOf throw IllegalArgumentException, which
        // fails the whole load.
        entity.setType(cursor.isNull(offset + 5) ? null : MenuEnum.valueOf(cursor.getString(offset + 5)));
        // bindValues stores 1 or 0; any non-zero value reads as true.
        entity.setUser(cursor.getShort(offset + 6) != 0);
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(MenuData entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so SQLite's rowid; a menu inserted with a null id gets
        // the new rowid, e.g. 12, as its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MenuData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MenuData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "menus" to-many relationship of MenuData. */
    public List<MenuData> _queryMenuData_Menus(Long fid) {
        // The lazy build is locked so that two threads cannot both build the query.
        synchronized (this) {
            if (menuData_MenusQuery == null) {
                QueryBuilder<MenuData> queryBuilder = queryBuilder();
                // null is only a placeholder for parameter 0, which is set to the real fid on each
                // call.
                queryBuilder.where(Properties.Fid.eq(null));
                // Raw order term: T is greenDAO's alias for this table, and ORDER is quoted
                // because it is a keyword; children come back in ascending order value.
                queryBuilder.orderRaw("T.'ORDER' ASC");
                menuData_MenusQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy of the query, so setting the parameter
        // here cannot race with another thread's call.
        Query<MenuData> query = menuData_MenusQuery.forCurrentThread();
        query.setParameter(0, fid);
        return query.list();
    }

}
