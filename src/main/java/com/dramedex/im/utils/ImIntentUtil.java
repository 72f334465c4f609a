/*
 * Routes incoming IM intents to screens. dealIm accepts only a URI with the rong scheme whose host
 * equals this app's package name, and hands it to dealImIntent. When the URI carries
 * isFromPush=true, dealImIntent first tries the HwPush payload stored in the "options" extra.
 * Otherwise it starts the fragment through ImLauncher once the IM state is connected. While not
 * connected but a user cache exists, a copy of the intent is kept in the static intentCache. For
 * private chats opened from a push, getParamsObservable builds the targetId, isFromPush and title
 * parameters and resolves the title from the user info manager, then the local table, then the
 * network.
 */
package com.dramedex.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dramedex.im.ImApi;
import com.dramedex.im.ImConfig;
import com.dramedex.im.ImStateEnum;
import com.dramedex.im.push.HwPushExtraOptions;
import com.dramedex.im.push.HwPushRc;
import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.loader.ZwLoader;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.AppUtil;
import com.dramedex.lib.utils.IntentUtil;
import com.dramedex.lib.utils.cache.ZwCache;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.dao.ZwDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImIntentUtil {

  public static final String TAG = "zw-im-intent";

  /**
   * Set in this file only by dealImIntent, with a copy of an intent that arrived while IM was not
   * connected but a user cache existed; a later intent overwrites the earlier one.
   */
  public static Intent intentCache;

  public static Intent getIntentCache() {
    return intentCache;
  }

  public static void setIntentCache(Intent intentCache) {
    ImIntentUtil.intentCache = intentCache;
  }

  @NonNull
  public static Intent buildImIntent(Context context, Map<String, String> params,
      String... path) {
    // ImLauncher reads the result back as path segments and query parameters, for example
    // "conversation" then "private", with targetId as a query parameter.
    return IntentUtil.build(context, "rong", params, path);
  }

  /**
   * Parses the JSON "options" extra into HwPushExtraOptions, then its rc string into HwPushRc, and
   * dispatches on the numeric conversation type. Returns true for a private chat, and for the
   * SYSTEM senders "notice" and "hogenews". GROUP pushes, other SYSTEM senders, a null rc object
   * and any parse exception return false.
   */
  @SuppressLint("CheckResult")
  public static boolean dealHwRemote(BaseActivity activity, Intent intent) {
    String options = intent.getStringExtra("options");
    if (options != null) {
      try {
        HwPushExtraOptions hwPushExtraOptions = RetrofitManager.objectMapper()
            .readValue(options, HwPushExtraOptions.class);
        if (hwPushExtraOptions != null) {
          String rc = hwPushExtraOptions.getRc();
          HwPushRc hwPushRc = RetrofitManager.objectMapper().readValue(rc, HwPushRc.class);
          if (hwPushRc == null) {
            return false;
          }
          final Conversation.ConversationType conversationType = Conversation.ConversationType
              .setValue(Integer.parseInt(hwPushRc.getConversationType()));
          String pushId = hwPushRc.getId();

          // This returns true right after subscribing, before the title lookup finishes. The
          // activity starts later, on success. The processed marker and the notification event are
          // recorded only on completion, so a failed lookup only prints the stack trace and leaves
          // no marker.
          if (conversationType == Conversation.ConversationType.PRIVATE) {
            //私聊
            getParamsObservable(activity, hwPushRc)
                .map(params -> buildImIntent(activity, params, "conversation",
                    Conversation.ConversationType.PRIVATE.getName().toLowerCase()))
                .compose(RxUtil.defaultSchedulers())
                .doOnSubscribe(disposable -> ZwLoader.showLoading(activity))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally(ZwLoader::stopLoading)
                .doOnComplete(() -> {
                  // mark the push as processed for two days (in seconds)
                  ZwCache.put("im_push_id_processed:" + pushId, "1",
                      172800);
                })
                .doOnComplete(() -> RongPushClient.recordHWNotificationEvent(intent))
                .subscribe(activity::startActivity, Throwable::printStackTrace);
            return true;
          } else if (conversationType == Conversation.ConversationType.GROUP
              || conversationType == Conversation.ConversationType.SYSTEM) {
            String appData = hwPushExtraOptions.getAppData();
            // Group and system pushes are marked processed before the sender checks, so a GROUP
            // push or an unknown SYSTEM sender is marked but still returns false.
            ZwCache.put("im_push_id_processed:" + pushId, "1",
                172800);
            if (conversationType == Conversation.ConversationType.SYSTEM) {
              if ("notice".equals(hwPushRc.getFromUserId())) {
                HashMap<String, String> params = new HashMap<>();
                // Empty appData opens the plain notice list, because startImFragment falls back to
                // it when cid is missing.
                if (!TextUtils.isEmpty(appData)) {
                  params.put("cid", appData);
                }
                activity.startActivity(buildImIntent(activity,
                    params,
                    "notice"));
                return true;
              } else if ("hogenews".equals(hwPushRc.getFromUserId())) {
                HashMap<String, String> params = new HashMap<>();
                // startImFragment accepts this id only if it is all digits; otherwise the hogenews
                // link returns false there.
                if (!TextUtils.isEmpty(appData)) {
                  params.put("id", appData);
                }
                activity.startActivity(buildImIntent(activity,
                    params, "hogenews"));
                return true;
              }

            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  /**
   * The map is created once, when this method runs, so every subscription to the returned
   * observable fills that same map. The subscription is registered with the activity through
   * addDispose. If the user info manager has no entry, the sender id is parsed as a long and
   * loaded from the local table. A non-numeric id, a database error, or a null row (RxJava 2
   * rejects null map results) all switch to the getImUser request.
   */
  public static Observable<HashMap<String, String>> getParamsObservable(BaseActivity activity,
      HwPushRc hwPushRc) {
    return Observable
        .just(new HashMap<String, String>())
        .doOnSubscribe(activity::addDispose)
        .doOnNext(params -> params.put("targetId", hwPushRc.getFromUserId()))
        .doOnNext(params -> params.put("isFromPush", "true"))
        .flatMap(params -> {
          String fromUserId = hwPushRc.getFromUserId();
          UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(fromUserId);
          if (userInfo != null) {
            params.put("title", userInfo.getName());
            return Observable.just(params);
          } else {
            return Observable
                .just(fromUserId)
                .map(Long::parseLong)
                .map(id -> {
                  return ZwDao.getDaoSession().getImUserCacheDao().load(id);
                })
                .onErrorResumeNext(e -> {
                  return RetrofitManager.getApi(ImApi.class).getImUser(fromUserId)
                      .compose(RxUtil.CheckWithParse());
                })
                .doOnNext(cache -> params.put("title", cache.getName()))
                .flatMap(cache -> Observable.just(params));
          }
        });
  }

  /**
   * A missing URI, another scheme or a foreign host returns false, with no side effects.
   */
  public static boolean dealIm(BaseActivity activity, Intent intent) {
    Uri uri = intent.getData();
    if (uri != null) {
      String host = uri.getHost();
      if ("rong".equals(uri.getScheme())) {
        if (AppUtil.packageName(activity).equals(host)) {
          return dealImIntent(activity, intent);
        }
      }
    }
    return false;
  }

  /**
   * URIs from a push try dealHwRemote first, and fall through to normal routing when it returns
   * false.
   */
  @SuppressLint("CheckResult")
  public static boolean  dealImIntent(BaseActivity activity, Intent intent) {
    Uri uri = intent.getData();
    if (uri != null) {
      List<String> pathSegments = uri.getPathSegments();
      String isFromPush = uri.getQueryParameter("isFromPush");
      if (TextUtils.equals("true", isFromPush)) {
        if (dealHwRemote(activity, intent)) {
          return true;
        }
      }

      // If IM is connected, the link is routed now. If it is not connected but a user cache
      // exists, the intent is stored and true is returned, though nothing is shown yet. With
      // neither, false is returned.
      if (pathSegments != null && pathSegments.size() > 0) {
        if (ImConfig.imState == ImStateEnum.IM_CONNECTED) {
          return ImLauncher.startImFragment(activity, intent);
        } else if (UserUtil.hasCache()) {
          // The copy constructor stores a separate intent, so later changes to the caller's intent
          // do not reach the stored one.
          setIntentCache(new Intent(intent));
          return true;
        }
      }
    }
    return false;
  }
}
