/*
 * Application entry point that, in the main process only, configures ZwSDK and then runs the
 * ExHandler, UmengUtil and ImConfig initializers in that order. The SDK setup covers icon fonts,
 * an API endpoint read from system properties, a request interceptor chosen by the debuggable
 * flag, a JS interface, and an observable that obtains a client token by posting signed device
 * parameters. The overridden BaseApp hooks share the crash table: saveCrashInfo stores one
 * CrashInfo row per throwable, and reportCrash uploads every stored row and deletes those rows
 * once the upload passes the result check.
 */
package com.dramedex.jnzx;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.dramedex.im.ImConfig;
import com.dramedex.lib.config.ZwSDK;
import com.dramedex.lib.exception.BaseApp;
import com.dramedex.lib.exception.ExHandler;
import com.dramedex.lib.icon.IconFontModule;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.AppUtil;
import com.dramedex.lib.utils.EncryptUtil;
import com.dramedex.lib.utils.PhoneUtil;
import com.dramedex.umeng.UmengUtil;
import com.dramedex.user.web.JsInterfaceZwUser;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.ZwApi;
import com.dramedex.zw.dao.CrashInfo;
import com.dramedex.zw.dao.CrashInfoDao;
import com.dramedex.zw.dao.ZwDao;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.readystatesoftware.chuck.ChuckInterceptor;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.Interceptor;

public class App extends BaseApp {
    public static final String ZW_APPKEY    = "YOUR_APP_KEY";
    public static final String ZW_APPSECRET = "YOUR_APP_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();

        // Secondary processes return right after super.onCreate, so none of the SDK, handler or IM
        // setup runs there.
        if (!checkMainProcess(this)) {
            return;
        }
        ZwSDK.init(this)
                .withIcon(new FontAwesomeModule())
                .withIcon(new IconFontModule())
                .withApiSchema(System.getProperty("zw.api.schema", "https"))
                .withApiHost(System.getProperty("zw.api.host", "api.example"))
                .withApiPort(Integer.getInteger("zw.api.port", 0))
                .withApiPath("zw")
                .withInterceptor(isDebuggable()
                        ? new ChuckInterceptor(this)
                        : (Interceptor) chain -> chain.proceed(chain.request()))
                .withJsInterface(new JsInterfaceZwUser())
                .withClientTokenObservable(Observable.just(PhoneUtil.getDeviceInfoMap(this))
                        .doOnNext(params -> params.put("appkey", ZW_APPKEY))
                        .doOnNext(params -> {
                            // Unix seconds as a string, e.g. 1700000000123 ms becomes
                            // "1700000000".
                            String ts = String.valueOf(System.currentTimeMillis() / 1000);
                            // The raw secret is never put in the map; only the digest of the
                            // secret with this ts is sent, and the same ts string is sent beside
                            // it.
                            params.put("appsecret", EncryptUtil.encryptMD5ToString(ZW_APPSECRET, ts));
                            params.put("timestamp", ts);
                        })
                        .flatMap(params -> RetrofitManager.getApi(ClientTokenApi.class).loginApp(params))
                )
                .build();

        ExHandler.init(this);

        UmengUtil.init(this);

        ImConfig.initApp(this);

    }

    /**
     * True when the FLAG_DEBUGGABLE bit is set in this package's ApplicationInfo flags.
     */
    private boolean isDebuggable() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void clearDatabase() {
        ZwDao.instance().clearAll();
    }

    @Override
    public void saveCrashInfo(Throwable throwable) {
        // Each row keeps the current time in milliseconds, app version name, device info and the
        // full stack trace text.
        ZwDao.getDaoSession().getCrashInfoDao().insert(new CrashInfo(null, System.currentTimeMillis(),
                AppUtil.versionName(this), PhoneUtil.getDeviceInfo(), Log.getStackTraceString(throwable)));
    }

    @Override
    @SuppressLint("CheckResult")
    public void reportCrash() {
        CrashInfoDao dao = ZwDao.getDaoSession().getCrashInfoDao();
        List<CrashInfo> crashes = dao.loadAll();
        // With no stored crashes, no request is made.
        if (crashes.isEmpty()) {
            return;
        }
        // 服务器收下后删除这些记录
        RetrofitManager.getApi(ZwApi.class).reportCrash(crashes)
                .compose(RxUtil.CheckWithoutParse())
                .subscribe(result -> dao.deleteInTx(crashes), Throwable::printStackTrace);
    }
}
