/*
 * Converts between local ImUserCache rows and UserInfo objects, and manages that greenDAO table
 * through the session from ZwDao.getDaoSession. query filters rows by a contact's type column and
 * its level list. saveUser replaces the whole table only when the incoming set differs, and
 * getCache and clearCache read or empty the table.
 */
package com.dramedex.im.utils;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.dramedex.im.model.contacts.ContactItem;
import com.dramedex.zw.dao.DaoSession;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.dao.ZwDao;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class ImVoUtil {

  /**
   * Builds a raw where clause. The column is named by the contact's type, quoted with backticks,
   * with any inner backticks doubled, and there is one placeholder per non-blank comma-separated
   * level. Example: type "deptid", name "A" and levels "3, ,5" give where `deptid` = ? and levelid
   * in (?,?), with args A, 3, 5. Null levels become the text "null" and are passed as one level.
   */
  public static List<ImUserCache> query(ContactItem contactItem) {
    List<String> args = new ArrayList<>();
    args.add(contactItem.getName());
    StringBuilder textBuilder = new StringBuilder("where `")
        .append(String.valueOf(contactItem.getType()).replace("`", "``"))
        .append("` = ? and levelid in (");
    boolean first = true;
    for (String level : String.valueOf(contactItem.getLevels()).split(",")) {
      String value = level.trim();
      if (value.isEmpty()) {
        continue;
      }
      if (!first) {
        textBuilder.append(",");
      }
      textBuilder.append("?");
      args.add(value);
      first = false;
    }
    textBuilder.append(")");
    AbstractDao<ImUserCache, Long> imUserCacheDao = ZwDao.getDaoSession().getImUserCacheDao();
    return imUserCacheDao.queryRaw(textBuilder.toString(), args.toArray(new String[0]));
  }

  public static UserInfo imUser2RcModel(@NonNull ImUserCache imUserCache) {
    // The id must be non-null; toString on a null id throws. No avatar gives a null portrait.
    return new UserInfo(imUserCache.getId().toString(), imUserCache.getName(),
        imUserCache.getJpg() == null ? null : Uri.parse(imUserCache.getJpg()));
  }

  /**
   * Returns null instead of throwing when the user id is not a decimal long, so callers must check
   * the result. A null portrait maps to a null jpg.
   */
  public static ImUserCache rcModel2ImUser(@NonNull UserInfo userInfo) {
    String userId = userInfo.getUserId();
    try {
      return new ImUserCache(Long.parseLong(userId), userInfo.getName(),
          userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * A null or empty list is ignored, so this never clears the table. In one transaction it
   * compares the stored and incoming rows as sets, using ImUserCache equality, so order and
   * duplicates do not count. It writes nothing when they match; otherwise it deletes every row and
   * inserts the list.
   */
  public static void saveUser(List<ImUserCache> imUserCaches) {
    if (imUserCaches != null && imUserCaches.size() > 0) {
      DaoSession daoSession = ZwDao.getDaoSession();
      daoSession.runInTx(() -> {
        AbstractDao<ImUserCache, Long> imUserCacheDao = daoSession.getImUserCacheDao();
        List<ImUserCache> list = imUserCacheDao.loadAll();
        if (list != null && list.size() > 0) {
          HashSet<ImUserCache> storedUsers = new HashSet<>(list);
          HashSet<ImUserCache> newUsers = new HashSet<>(imUserCaches);
          if (storedUsers.equals(newUsers)) {
            // Returning from the lambda ends the transaction without writing.
            return;
          } else {
            imUserCacheDao.deleteAll();
          }
        }
        imUserCacheDao.insertInTx(imUserCaches);
      });
    }
  }

  public static List<ImUserCache> getCache() {
    DaoSession daoSession = ZwDao.getDaoSession();
    AbstractDao<ImUserCache, Long> imUserCacheDao = daoSession.getImUserCacheDao();
    return imUserCacheDao.loadAll();
  }

  public static void clearCache() {
    DaoSession daoSession = ZwDao.getDaoSession();
    AbstractDao<ImUserCache, Long> imUserCacheDao = daoSession.getImUserCacheDao();
    imUserCacheDao.deleteAll();
  }
}
