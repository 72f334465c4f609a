/*
 * Reads and writes menu items through the greenDAO session from ZwDao. saveMenus stores a whole
 * tree in one transaction, with saveMenu recursing depth-first so that each child gets its
 * parent's id as fid and each item's image is saved before the item row. queryMenus returns only
 * depth-0 rows, sorted by Order.
 */
package com.dramedex.menu;

import com.dramedex.zw.dao.DaoSession;
import com.dramedex.zw.dao.PicExt;
import com.dramedex.zw.dao.ZwDao;
import com.dramedex.zw.dao.menu.MenuData;
import com.dramedex.zw.dao.menu.MenuDataDao;

import java.util.List;

public class MenuUtil {

    /**
     * Taken once when the class loads, while saveMenus asks ZwDao for a session at call time.
     */
    public static DaoSession daoSession = ZwDao.getDaoSession();

    public static List<MenuData> queryMenus(){
        return daoSession.getMenuDataDao().queryBuilder()
                .where(MenuDataDao.Properties.Depth.eq(0))
                .orderAsc(MenuDataDao.Properties.Order)
                .list();
    }


    public static void removeAllMenus() {
        daoSession.getMenuDataDao().deleteAll();
    }

    public static void saveMenus(final List<MenuData> menus) {
        ZwDao.getDaoSession().runInTx(() -> {
            for (MenuData menu : menus) {
                saveMenu(menu);
            }
        });
    }

    /**
     * 由于有关联表,需要先保存imageId对应的图片
     */
    public static void saveMenu(MenuData menu) {
        //图片
        PicExt image1 = menu.getImage1();
        // image1 must be non-null here; the item stores only the image id, and the image itself
        // goes to its own table.
        menu.setImageId(image1.getId());     //保存的图片id
        ZwDao.savePicExt(image1);
        //同时保存子数据
        List<MenuData> menus = menu.getMenus1();
        if (null != menus) {
            for (MenuData m : menus) {
                m.setFid(menu.getId());
                saveMenu(m);
            }
        }
        // insertOrReplace lets a repeated save of the same id overwrite the row instead of
        // failing.
        daoSession.getMenuDataDao().insertOrReplace(menu);
    }
}
