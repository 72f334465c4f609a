/*
 * Routes a tap on a menu row to the action for its MenuData type. Rows flagged as needing a user
 * are stopped when no cached user exists, and a LoginEvent is posted instead. Several actions are
 * posted as RxBus events for other screens to handle, while scan, setting, share, password change
 * and cache clearing act directly through the ZwDelegate given at construction. The ShareAction
 * built for share is kept in a field so that release() can detach its callback and close it.
 */
package com.dramedex.menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.LoginEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.utils.AppUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.file.FileUtil;
import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.dramedex.lib.web.WebInfo;
import com.dramedex.menu.delegate.ScanActivity;
import com.dramedex.menu.delegate.SettingDelegate;
import com.dramedex.reg.delegate.RegChPwdDelegate;
import com.dramedex.reg.model.RegArgs;
import com.dramedex.reg.model.RegFuncEnum;
import com.dramedex.umeng.ZwShareBuilder;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.dao.ZwDao;
import com.dramedex.zw.dao.menu.MenuData;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

public class MenuDataClick {

    public ZwDelegate delegate;
    public Context context;
    public ShareAction shareAction;

    /**
     * The context is captured once here, so the delegate must already be attached to its activity
     * for the context-dependent cases (share, clrcache, web) to work.
     */
    public MenuDataClick(ZwDelegate delegate) {
        this.delegate = delegate;
        this.context = delegate.getContext();
    }

    public void onClick(MenuData data, View v){
        //需要登录才能使用的功能
        if (data.getUser() && !UserUtil.hasCache()) {//未登录,点击后跳转到登录界面
            RxBus.getInstance().post(new LoginEvent());
            return;
        }
        switch (data.getType()) {
            case scan:  //扫一扫
                // Starts a ZXing scan from the fragment, with a beep and ScanActivity as the
                // capture screen; the scan result is delivered to the delegate's onActivityResult,
                // not to this class.
                IntentIntegrator.forSupportFragment(delegate).setBeepEnabled(true)
                        .setCaptureActivity(ScanActivity.class).initiateScan();
                break;
            case setting:   //设置
                delegate.getProxyActivity().start(SettingDelegate.newInstance(data));
                break;
            case contribute: //投稿
                RxBus.getInstance().post(new ZwRouteEvent<MenuData>(FuncEnum.u_contributes));
                break;
            case comment: //留言
                RxBus.getInstance().post(new ZwRouteEvent<MenuData>(FuncEnum.u_comments));
                break;
            case collect: //我的收藏
                RxBus.getInstance().post(new ZwRouteEvent<MenuData>(FuncEnum.u_collects));
                break;
            case share:
                try {
                    // The share link is the app-store page for this app's own package name, and
                    // both title and text use app_name; any exception while building or opening
                    // the share is shown as a toast instead of propagating.
                    shareAction = new ZwShareBuilder()
                            .withUrl("http://a.app.qq.com/o/simple.jsp?pkgname=" + AppUtil.packageName(context))
                            .withTitle(delegate.getString(R.string.app_name))
                            .withText(delegate.getString(R.string.app_name))
                            .withUMImage(new UMImage(context, R.raw.ic_launcher_rect))
                            .build(delegate.getProxyActivity());
                    // Kept in the field so release() can close it later; each share tap replaces
                    // the previous reference.
                    shareAction.open();
                } catch (Exception e) {
                    ToastUtil.show(e);
                }
                break;
            case logout:
                RxBus.getInstance().post(new ZwRouteEvent<MenuData>(FuncEnum.logout));
                break;
            case detail: //个人资料

                // The row title becomes the event payload for the detail route.
                RxBus.getInstance().post(new ZwRouteEvent<String>(
                        FuncEnum.u_detail, data.getTitle()));
                break;
            case chpwd:
                delegate.start(RegChPwdDelegate.newInstance(new RegArgs(RegFuncEnum.chpwd, null)));
                break;
            case clrcache: //清除缓存
                // Clears the file cache first, then every table through ZwDao.clearAll.
                FileUtil.clearCache(context);
                //同时清除数据库缓存
                ZwDao.instance().clearAll();
                break;
            case web:
                String title = data.getTitle();
                String url = data.getUrl();
                // The clicked view travels with the title and url, so the receiver can use the
                // view as well as the page info.
                RxBus.getInstance().post(new DataClickEvent<WebInfo>(v, new WebInfo(title, url)));
                //点击关于我们时,复制设备码
                if(context.getString(R.string.menu_about_us).equals(title)) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The stored push device id is placed on the clipboard as plain text under the
                    // label "text".
                    ClipData clipData = ClipData.newPlainText( "text",
                            SpUtil.getString(SpType.UMNEG_PUSH_DEVICE_ID));
                    // Set it as primary clip data to use on paste
                    if(null != cm){
                        cm.setPrimaryClip(clipData);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only acts if a share was opened; clearing the callback before closing keeps the share action
     * from calling back into this screen.
     */
    public void release(){
        if (null != shareAction) {
            shareAction.setCallback(null);
            shareAction.close();
        }
    }
}
