/*
 * Opens IM screens inside a BaseActivity from rong-scheme URIs, and builds such URIs for callers.
 * startImFragment switches on the first path segment and starts the conversation list, the notice
 * list, a hogenews article or a conversation fragment, mostly with SINGLETASK launch mode. toImCvs
 * and toImSubCvsList work the other way: they build a URI with ImIntentUtil.buildImIntent and
 * start an activity with it. Both call checkIm first, which requires a context and an initialised
 * RongContext.
 */
package com.dramedex.im.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dramedex.hoge.news.BzContainerDelegate;
import com.dramedex.im.delegate.ImCvsUserListDelegate;
import com.dramedex.im.listener.ImUnReadListener;
import com.dramedex.im.notice.NoticeListDelegate2;
import com.dramedex.im.rc.RcCvsDelegate;
import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.delegate.BaseDelegate;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.zw.dao.hoge.NewsIdBean;
import com.dramedex.zw.model.DbEnum;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;
import me.yokeyword.fragmentation.ISupportFragment;

public class ImLauncher {

  public static final String TAG = "zw-im-launcher";

  /**
   * Throws instead of returning a status: IllegalArgumentException for a null context, and
   * ExceptionInInitializerError, which is an Error and not an Exception, when RongContext has no
   * instance.
   */
  public static void checkIm(Context context) {
    if (context == null) {
      throw new IllegalArgumentException();
    }
    if (RongContext.getInstance() == null) {
      throw new ExceptionInInitializerError("RongCloud SDK not init");
    }
  }

  /**
   * Needs at least two path segments. The first must be "conversation" and the second "private" or
   * "group"; both checks are case sensitive here. Any other intent is ignored.
   */
  public static void dealTargetCvsIntent(@NonNull BaseActivity activity,
      Intent intent) {
    if (intent != null) {
      Uri uri = intent.getData();
      if (uri != null) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && pathSegments.size() > 1) {
          String type = pathSegments.get(1);
          if ("conversation".equals(pathSegments.get(0)) && ("private".equals(type) ||
              "group".equals(type))) {
            ISupportFragment topFragment = activity.getTopFragment();
            if (topFragment instanceof RcCvsDelegate) {
              // If the top fragment already shows the same URI, nothing is started, so a repeated
              // link does not stack a duplicate conversation.
              if (((RcCvsDelegate) topFragment).isUriEquals(uri)) {
                return;
              }
            }
            // Keeps the activity's own intent data in step with the conversation being opened.
            activity.getIntent().setData(intent.getData());
            activity.start(RcCvsDelegate.newInstance(intent));
          }
        }
      }
    }
  }

  /**
   * Overload for callers inside a delegate. It does nothing when the delegate has no activity or
   * that activity is finishing.
   */
  public static void dealTargetCvsIntent(@NonNull BaseDelegate baseDelegate,
      Intent intent) {
    BaseActivity activity = baseDelegate.getProxyActivity();
    if (activity != null && !activity.isFinishing()) {
      dealTargetCvsIntent(activity, intent);
    }
  }

  /**
   * Returns true when the link was handled, including a conversation whose target is the current
   * user, where nothing opens. Returns false for unknown paths, for a hogenews id that is missing,
   * non-numeric or fails, and for conversation links with no type or an unknown type.
   */
  public static boolean startImFragment(BaseActivity activity, Intent intent) {
    Uri uri = intent.getData();
    if (uri != null) {
      List<String> pathSegments = uri.getPathSegments();
      if (pathSegments != null && pathSegments.size() > 0) {
        String path = pathSegments.get(0);
        if (path != null) {
          switch (path) {
            // This empty case falls through, so "conversationlist" and "subconversationlist" open
            // the same list screen.
            case "conversationlist": {
            }
            case "subconversationlist": {
              activity.start(new ImCvsUserListDelegate(), ISupportFragment.SINGLETASK);
              return true;
            }
            case "notice": {
              String cid = uri.getQueryParameter("cid");
              if (!TextUtils.isEmpty(cid)) {
                // A cid that is not an int, such as "12a" or a value above Integer.MAX_VALUE, is
                // caught here, and the unfiltered notice list opens instead.
                try {
                  activity.start(NoticeListDelegate2.newInstance(Integer.parseInt(cid)),
                      ISupportFragment.SINGLETASK);
                  return true;
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              activity.start(new NoticeListDelegate2(), ISupportFragment.SINGLETASK);
              return true;
            }
            case "hogenews": {
              String id = uri.getQueryParameter("id");
              // The \d+ check allows digits only, but a value too large for int, such as
              // "9999999999", still throws in parseInt and returns false.
              if (!TextUtils.isEmpty(id) && id.matches("\\d+")) {
                try {
                  NewsIdBean newsIdBean = new NewsIdBean(Integer.parseInt(id),
                      DbEnum.JNZX);
                  activity.start(BzContainerDelegate.newInstance(newsIdBean),
                      ISupportFragment.SINGLETASK);
                  // After the article opens, the unread state of the hogenews system conversation
                  // is cleared. The launcher badge is reset from getSystemAllCount on success and
                  // on error alike, so it is refreshed either way.
                  RongIM.getInstance().clearMessagesUnreadStatus(
                      Conversation.ConversationType.SYSTEM, "hogenews",
                      new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                          ShortcutBadger.applyCount(activity,
                              ImUnReadListener.getSystemAllCount());
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                          ShortcutBadger.applyCount(activity,
                              ImUnReadListener.getSystemAllCount());
                        }
                      });
                  return true;
                } catch (Exception e) {
                  e.printStackTrace();
                  return false;
                }

              }
              break;
            }
            case "conversation": {
              if (pathSegments.size() > 1) {
                // Lowercased, so an upper-case type such as "PRIVATE" still matches the cases
                // below.
                String type = pathSegments.get(1).toLowerCase();
                String targetId = uri.getQueryParameter("targetId");
                // A conversation with oneself counts as handled but opens nothing.
                if (TextUtils.equals(targetId, RongIMClient.getInstance().getCurrentUserId())) {
                  return true;
                }
                switch (type) {
                  case "private":
                  case "group": {
                    dealTargetCvsIntent(activity, intent);
                    return true;
                  }
                  case "system": {
                    // Push clicks name the system sender as target and carry its id as extra,
                    // opened like the notice and hogenews links.
                    HashMap<String, String> params = new HashMap<>();
                    // For example, targetId "notice" with extra "7" builds an intent with path
                    // notice and cid=7, then re-enters startImFragment. Any other target, such as
                    // "hogenews", puts extra under id.
                    params.put("notice".equals(targetId) ? "cid" : "id", uri.getQueryParameter("extra"));
                    return startImFragment(activity, ImIntentUtil.buildImIntent(activity, params, targetId));
                  }
                }
              }
              break;
            }
            default: {
              return false;
            }
          }
        }
      }
    }
    return false;
  }


  /**
   * 进入即时聊天会话界面
   */
  public static void toImCvs(Context context, Conversation.ConversationType type, String targetId,
      String title) {
    // checkIm runs first, so a missing SDK throws before the targetId check. An empty targetId
    // shows a toast and opens nothing, and a null title is left out.
    checkIm(context);
    if (TextUtils.isEmpty(targetId)) {
      ToastUtil.show("参数错误:Id");
      return;
    }
    HashMap<String, String> params = new HashMap<>();
    params.put("targetId", targetId);
    if (title != null) {
      params.put("title", title);
    }
    // Lowercased with Locale.US so the path matches the "private" and "group" cases of
    // startImFragment whatever the device locale.
    context.startActivity(ImIntentUtil.buildImIntent(context, params,
        "conversation", type.getName().toLowerCase(Locale.US)));
  }

  /**
   * 进入即时聊天二级会话界面
   */
  public static void toImSubCvsList(Context context, String title) {
    // Sets title and type, but startImFragment itself reads neither; its subconversationlist case
    // just starts ImCvsUserListDelegate.
    checkIm(context);
    HashMap<String, String> params = new HashMap<>();
    params.put("title", title);
    params.put("type", Conversation.ConversationType.PRIVATE.getName().toLowerCase());
    context.startActivity(ImIntentUtil.buildImIntent(context, params,
        "subconversationlist"));
  }
}
