/*
 * Connects the app to the RongIM SDK and routes IM navigation requests. initApp sets up push, the
 * SDK, the extension module and the receive listener once per Application. init then runs per
 * activity: it subscribes to RxBus user and route events and registers providers and listeners
 * that hold that activity, relying on initApp having already initialised RongIM. connect starts a
 * token login only when a cached user has IM permission, and imState, a static shared by connect
 * and the route handler, decides whether IM pages open. release frees the registered objects and
 * disconnects.
 */
package com.dramedex.im;

import android.annotation.SuppressLint;
import android.app.Application;

import com.dramedex.im.delegate.ImContactsCategoryDelegate;
import com.dramedex.im.delegate.ImContactsDelegate2;
import com.dramedex.im.delegate.ImUserDetailDelegate;
import com.dramedex.im.listener.ImConnectionStatusListener;
import com.dramedex.im.listener.ImCvsClickListener;
import com.dramedex.im.listener.ImUnReadListener;
import com.dramedex.im.pages.ImDepartmentsListDelegate;
import com.dramedex.im.pages.ImGroupListDelegate2;
import com.dramedex.im.provider.ImGroupMembersProvider;
import com.dramedex.im.provider.ImGroupUserInfoProvider;
import com.dramedex.im.provider.ImUserInfoProvider;
import com.dramedex.im.push.ReceiveLocalMessageListener;
import com.dramedex.im.rc.ImExtensionModule;
import com.dramedex.im.utils.ImIntentUtil;
import com.dramedex.im.utils.ImLauncher;
import com.dramedex.im.utils.ImVoUtil;
import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.event.UserUpdateEvent;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.NotificationUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.cache.ZwCache;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.dao.UserInfo;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.model.Button;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;
import me.yokeyword.fragmentation.ISupportFragment;

public class ImConfig {
    public static final String TAG = "zw-im";

    /**
     * 融云appkey
     */
    public static final String RONGCLOUND_KEY = "YOUR_RONGCLOUD_APP_KEY";

    /**
     * Starts at IM_NOT_INIT. connect sets it to IM_CONNECTING or IM_NONE_AUTHR, and the IM route
     * handler in init opens pages only while it equals IM_CONNECTED.
     */
    public static ImStateEnum imState = ImStateEnum.IM_NOT_INIT;

    /**
     * Kept statically so release can free them. Each call to init replaces them with objects bound
     * to the new activity.
     */
    public static ImConnectionStatusListener connectionStatusListener;
    public static ImUserInfoProvider userInfoProvider;
    public static ImGroupUserInfoProvider groupUserInfoProvider;
    public static ImGroupMembersProvider groupMembersProvider;
    public static ImCvsClickListener cvsClickListener;

    public static void initApp(Application application) {
        final PushConfig config = new PushConfig.Builder()
                .enableMiPush("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY")
                .enableHWPush(true)    //支持华为离线推送
                .build();
        RongPushClient.setPushConfig(config);

        RongIM.init(application, RONGCLOUND_KEY);

        // Only the first DefaultExtensionModule found is swapped. If the list is null or holds
        // none, ImExtensionModule is never registered and the SDK keeps its modules unchanged.
        final List<IExtensionModule> modules = RongExtensionManager.getInstance().getExtensionModules();
        if (modules != null) {
            IExtensionModule defaultModule = null;
            for (IExtensionModule m : modules) {
                if (m instanceof DefaultExtensionModule) {
                    defaultModule = m;
                    break;
                }
            }
            // replace the default extension module with our own
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new ImExtensionModule());
            }
        }
        NotificationUtil.initChannel(application, "zw_im",
                application.getString(R.string.im_messages_channel_name));
        RongIM.setOnReceiveMessageListener(new ReceiveLocalMessageListener());

    }

    /**
     * Must run after initApp. Each call adds three RxBus subscriptions, each handed to
     * activity.addDispose when subscribed.
     */
    @SuppressLint("CheckResult")
    public static void init(BaseActivity activity) {
        // Resetting to IM_NOT_INIT lets connect proceed even if a previous activity left the state
        // at IM_CONNECTING or IM_CONNECTED.
        imState = ImStateEnum.IM_NOT_INIT;
        NotificationUtil.cancelAll();

        // A UserUpdateEvent with a null user is treated as sign-out. Cache, notifications and the
        // launcher badge (set to 0) are cleared in that order, and then the RongIM session is
        // logged out. Any error is shown as a toast.
        RxBus.getInstance().toObservable(UserUpdateEvent.class)
                .doOnSubscribe(activity::addDispose)
                .filter(event -> event.getUserinfo() == null)
                .doOnNext(event -> ZwCache.clear())
                .doOnNext(event -> NotificationUtil.cancelAll())
                .doOnNext(event -> ShortcutBadger.applyCount(activity, 0))
                .subscribe(event -> RongIM.getInstance().logout()
                        , ExceptionUtil::toast
                );

        // IM navigation requests are throttled and switched to the default schedulers before the
        // connection check below.
        RxBus.getInstance().toObservable(ZwRouteEvent.class)
                .doOnSubscribe(activity::addDispose)
                .filter(event -> event.getType().isIm())
                .compose(RxUtil.throttleDelay())
                .compose(RxUtil.defaultSchedulers())
                .doOnNext(event -> {
                            // When not connected and the cached user has IM permission, the
                            // current state's message is toasted and connect runs. connect leaves
                            // imState at IM_CONNECTING, so the next filter drops this event and
                            // the user must request the page again once connected.
                            if (imState != ImStateEnum.IM_CONNECTED) {
                                if (UserUtil.hasCache() && UserUtil.query().hasImPerm()) {
                                    ToastUtil.show(imState.getMsg());
                                    connect();
                                }
                            }
                        }
                )
                .filter(event -> imState == ImStateEnum.IM_CONNECTED)
                .subscribe(event -> {
                            final FuncEnum funcEnum = event.getType();
                            final Object data = event.getData();
                            // Each case expects its own data shape. im_users_all and im_cvs_users
                            // cast data to String. im_users and im_departments take a Button's
                            // name as the title, and im_groups also accepts a String.
                            // im_user_detail needs an ImUserCache. FuncEnum values with no case
                            // are ignored.
                            switch (funcEnum) {
                                case im_users_all:
                                    activity.start(ImContactsDelegate2.newInstance((String) data, null));
                                    break;
                                case im_users:
                                    // 消息联系人 (按钮 12): 依据职责划分的用户列表
                                    activity.start(ImContactsCategoryDelegate.newInstance(
                                            data instanceof Button ? ((Button) data).getName() : null));
                                    break;
                                case im_cvs_users:
                                    ImLauncher.toImSubCvsList(activity, (String) event.getData());
                                    break;
                                // The notice page is opened with an empty parameter map and the
                                // key notice.
                                case im_notice:
                                    ImLauncher.startImFragment(activity,
                                            ImIntentUtil.buildImIntent(activity, new HashMap<>(), "notice"));
                                    break;
                                case im_groups:
                                    ImGroupListDelegate2 imGroupListDelegate2 = new ImGroupListDelegate2();
                                    if (data instanceof Button) {
                                        imGroupListDelegate2.setTitle(((Button) data).getName());
                                    } else if (data instanceof String) {
                                        imGroupListDelegate2.setTitle((String) data);
                                    }
                                    // Started with launch mode SINGLETASK, so an existing group
                                    // list instance is reused rather than pushed again.
                                    activity.start(imGroupListDelegate2, ISupportFragment.SINGLETASK);
                                    break;
                                case im_departments:
                                    ImDepartmentsListDelegate imDepartmentsListDelegate =
                                            new ImDepartmentsListDelegate();
                                    if (data instanceof Button) {
                                        imDepartmentsListDelegate.setTitle(((Button) data).getName());
                                    }
                                    imDepartmentsListDelegate.setActivity(activity);
                                    activity.start(imDepartmentsListDelegate);
                                    break;
                                case im_user_detail:
                                    if (data instanceof ImUserCache) {
                                        activity.start(ImUserDetailDelegate.newInstance((ImUserCache) data));
                                    } else {
                                        ToastUtil.show("参数异常!");
                                    }
                            }
                        }

                        , Throwable::printStackTrace);

        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);

        // Each assignment inside the call both registers the object with RongIM and stores it in
        // the static field that release later reads.
        RongIM.setConnectionStatusListener(connectionStatusListener = new ImConnectionStatusListener(activity));
        RongIM.setUserInfoProvider(userInfoProvider = new ImUserInfoProvider(activity), true);// true 设置每个会话界面显示用户的头像和昵称。
        RongIM.setGroupUserInfoProvider(groupUserInfoProvider = new ImGroupUserInfoProvider(activity), true);
        RongIM.getInstance().setGroupMembersProvider(groupMembersProvider = new ImGroupMembersProvider(activity));
        RongIM.setConversationClickListener(cvsClickListener = new ImCvsClickListener(activity));
        ImUnReadListener.register();

        // On wy_main events whose data is login or check, the contact list is fetched and saved
        // through ImVoUtil. Every wy_main event then calls connect, whatever its data, without
        // waiting for that fetch to finish.
        RxBus.getInstance().toObservable(ZwRouteEvent.class)
                .doOnSubscribe(activity::addDispose)
                .filter(event -> event.getType() == FuncEnum.wy_main)
                .doOnNext(event -> {
                    if (event.getData() instanceof String) {
                        String data = (String) event.getData();
                        if ("login".equals(data) || "check".equals(data)) {
                            RetrofitManager.getApi(ImApi.class).getContact()
                                    .doOnSubscribe(activity::addDispose)
                                    .compose(RxUtil.CheckWithParse())
                                    .subscribe(
                                            contactCacheList -> ImVoUtil.saveUser(contactCacheList)
                                            , Throwable::printStackTrace
                                    );
                        }
                    }
                })
                .subscribe(ImConfig::connectOnRouteEvent, Throwable::printStackTrace);
    }

    /**
     * Does nothing while connecting or connected. Otherwise, a cached user with IM permission
     * moves imState to IM_CONNECTING and starts an SDK connect with that user's IM token. With no
     * cached user or no permission, imState becomes IM_NONE_AUTHR and the RongIM session is logged
     * out. For example, from IM_DISCONNECTED with permission the state becomes IM_CONNECTING, and
     * a second call then returns at once.
     */
    @SuppressLint("CheckResult")
    public static void connect() {
        if (imState != ImStateEnum.IM_CONNECTING && imState != ImStateEnum.IM_CONNECTED) {
            boolean connect = false;
            if (UserUtil.hasCache()) {
                final UserInfo userInfo = UserUtil.query();

                if (userInfo.hasImPerm()) {
                    imState = ImStateEnum.IM_CONNECTING;
                    // No callback is passed: ImConnectionStatusListener moves imState on from IM_CONNECTING.
                    RongIM.connect(userInfo.getIm_token(), null);
                    connect = true;
                }
            }
            if (!connect) {
                imState = ImStateEnum.IM_NONE_AUTHR;
                RongIM.getInstance().logout();
            }
        }
    }

    /**
     * Disconnects only when both the RongIMClient and RongExtensionManager singletons exist.
     * imState is not changed here.
     */
    public static void disconnect() {
        final RongIMClient client = RongIMClient.getInstance();
        final RongExtensionManager manager = RongExtensionManager.getInstance();
        if (client != null && manager != null) {
            RongIM.getInstance().disconnect();
        }
    }

    /**
     * The event is ignored. The throws clause lets this serve as an RxJava Consumer method
     * reference in init.
     */
    public static void connectOnRouteEvent(ZwRouteEvent event) throws Exception {
        connect();
    }

    /**
     * Releases each listener and provider that init stored, skipping any that are null, and then
     * disconnects. The static fields keep their references afterwards.
     */
    public static void release() {
        if (connectionStatusListener != null) {
            connectionStatusListener.release();
        }
        if (userInfoProvider != null) {
            userInfoProvider.release();
        }
        if (groupUserInfoProvider != null) {
            groupUserInfoProvider.release();
        }
        if (cvsClickListener != null) {
            cvsClickListener.release();
        }
        if (groupMembersProvider != null) {
            groupMembersProvider.release();
        }
        disconnect();
    }
}
