/*
 * Menu entity that is both a greenDAO row and a server/JSON object. Server data arrives in image1
 * and menus1. Once the entity is attached to a session, getImage loads the icon by imageId and
 * getMenus loads the children by fid; while no session is set, both fall back to image1 and
 * menus1. The Parcel round trip carries both the resolved relations and the server fields, so a
 * copy read from a Parcel answers both getters without a database.
 */
package com.dramedex.zw.dao.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.zw.dao.DaoSession;
import com.dramedex.zw.dao.PicExt;
import com.dramedex.zw.dao.PicExtDao;
import com.fasterxml.jackson.annotation.JsonIgnore;

import org.greenrobot.greendao.DaoException;

import java.util.List;
import java.util.Objects;

/**
 * 个人中心的菜单项(表 MENU_DATA). 服务端给出 image1(图标) 和 menus1(子菜单);
 * 入库后图标以 imageId 关联 PIC_EXT 表(getImage), 子菜单以 fid 关联本表(getMenus)
 */
public class MenuData implements Parcelable {
    public Long id;
    public Long fid;//父菜单id
    public int depth;//层级, 0为顶层
    public int order;//排序
    public String title;
    public MenuEnum type;
    public boolean user;//是否需要登录
    public String url;
    public Long imageId;

    /**
     * 服务端数据中的图标
     */
    public PicExt image1;
    /**
     * 服务端数据中的子菜单
     */
    public List<MenuData> menus1;

    /** to-one, 按 imageId 从数据库读取 */
    private PicExt image;
    /**
     * The imageId that image was loaded for; getImage reloads whenever imageId no longer equals
     * it.
     */
    private transient Long image__resolvedKey;

    /** to-many, 按 fid 从数据库读取 */
    private List<MenuData> menus;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MenuDataDao myDao;

    public MenuData() {
    }

    /**
     * Parameter order matches the table columns from id through imageId; the relation fields and
     * server fields stay unset.
     */
    public MenuData(Long id, Long fid, int depth, int order, String title, MenuEnum type, boolean user,
                    String url, Long imageId) {
        this.id = id;
        this.fid = fid;
        this.depth = depth;
        this.order = order;
        this.title = title;
        this.type = type;
        this.user = user;
        this.url = url;
        this.imageId = imageId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFid() {
        return fid;
    }

    public void setFid(Long fid) {
        this.fid = fid;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MenuEnum getType() {
        return type;
    }

    public void setType(MenuEnum type) {
        this.type = type;
    }

    public boolean getUser() {
        return user;
    }

    public void setUser(boolean user) {
        this.user = user;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public PicExt getImage1() {
        return image1;
    }

    public void setImage1(PicExt image1) {
        this.image1 = image1;
    }

    public List<MenuData> getMenus1() {
        return menus1;
    }

    public void setMenus1(List<MenuData> menus1) {
        this.menus1 = menus1;
    }

    /** To-one relationship, resolved on first access. */
    @JsonIgnore
    public PicExt getImage() {
        Long __key = this.imageId;
        // Example: after image was loaded for imageId 3, setting imageId to 5 makes the keys
        // differ, and the next call loads row 5. A null resolved key also forces this path, even
        // when imageId is null.
        if (image__resolvedKey == null || !image__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                return image1;//未入库(如内置菜单): 取服务端数据中的图标
            }
            PicExtDao targetDao = daoSession.getPicExtDao();
            PicExt imageNew = targetDao.load(__key);
            // The loaded value and its key are assigned together under the lock, so another thread
            // never sees one without the other.
            synchronized (this) {
                image = imageNew;
                image__resolvedKey = __key;
            }
        }
        return image;
    }

    /** called by internal mechanisms, do not call yourself. */
    @JsonIgnore
    public void setImage(PicExt image) {
        synchronized (this) {
            this.image = image;
            // Updates imageId and the resolved key along with the new image, so the next getImage
            // returns it without a query.
            imageId = image == null ? null : image.getId();
            image__resolvedKey = imageId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @JsonIgnore
    public List<MenuData> getMenus() {
        if (menus == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                return menus1;//未入库(如内置菜单): 取服务端数据中的子菜单
            }
            MenuDataDao targetDao = daoSession.getMenuDataDao();
            // Loads the rows whose fid equals this id, ordered by ORDER; the list is then kept
            // until resetMenus.
            List<MenuData> menusNew = targetDao._queryMenuData_Menus(id);
            synchronized (this) {
                // Checked again under the lock, so when two threads resolve at once the first list
                // is kept.
                if (menus == null) {
                    menus = menusNew;
                }
            }
        }
        return menus;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMenus() {
        menus = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMenuDataDao() : null;
    }

    /**
     * 只比较本表的字段(不含 imageId 与关联), 服务端数据与库中数据据此比较是否相同
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MenuData)) return false;
        MenuData m = (MenuData) o;
        return depth == m.depth && order == m.order && user == m.user && Objects.equals(id, m.id)
                && Objects.equals(fid, m.fid) && Objects.equals(title, m.title) && type == m.type
                && Objects.equals(url, m.url);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal menus get equal hashes in sets and
        // maps.
        return Objects.hash(id, fid, depth, order, title, type, user, url);
    }

    @Override
    public String toString() {
        return "MenuData{id=" + id + ", title=" + title + ", type=" + type + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 关联的图标与子菜单在写出前先解析, 读回后无需数据库即可取用
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (daoSession != null) {
            getImage();
            getMenus();
        }
        // The Parcel constructor below reads these fields in exactly this order; any change has to
        // be made in both places.
        dest.writeValue(id);
        dest.writeValue(fid);
        dest.writeInt(depth);
        dest.writeInt(order);
        dest.writeString(title);
        // The enum is written by name and the boolean as a 0/1 byte.
        dest.writeString(type == null ? null : type.name());
        dest.writeByte((byte) (user ? 1 : 0));
        dest.writeString(url);
        dest.writeValue(imageId);
        // A null image or menus list is written as null and read back as null.
        dest.writeParcelable(image, flags);
        dest.writeTypedList(menus);
        dest.writeParcelable(image1, flags);
        dest.writeTypedList(menus1);
    }

    protected MenuData(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        fid = (Long) in.readValue(Long.class.getClassLoader());
        depth = in.readInt();
        order = in.readInt();
        title = in.readString();
        String typeName = in.readString();
        // A name that MenuEnum does not have makes valueOf throw IllegalArgumentException.
        type = typeName == null ? null : MenuEnum.valueOf(typeName);
        user = in.readByte() != 0;
        url = in.readString();
        imageId = (Long) in.readValue(Long.class.getClassLoader());
        image = in.readParcelable(PicExt.class.getClassLoader());
        // With no session after unparcelling, getImage answers from here. With imageId 5 the keys
        // match and the parcelled image is returned; with imageId null the resolved key is null
        // and image1 is returned.
        image__resolvedKey = imageId;
        // A null menus list stays null, so getMenus falls back to menus1 on the copy.
        menus = in.createTypedArrayList(MenuData.CREATOR);
        image1 = in.readParcelable(PicExt.class.getClassLoader());
        menus1 = in.createTypedArrayList(MenuData.CREATOR);
    }

    public static final Creator<MenuData> CREATOR = new Creator<MenuData>() {
        @Override
        public MenuData createFromParcel(Parcel in) {
            return new MenuData(in);
        }

        @Override
        public MenuData[] newArray(int size) {
            return new MenuData[size];
        }
    };
}
