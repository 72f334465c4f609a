/*
 * Passes real API calls through RxUtil's checking transformers and asserts what each server status
 * becomes: values on success, a stored client token after a token fetch, a VersionEvent with a
 * forced update dialog, a UserUpdateEvent logout, or an ApiException carrying the status code.
 * setUp begins with no client token and no cached user, and collects UserUpdateEvents; tearDown
 * stops that collector and removes the client-token observable. clientTokenObservable installs the
 * observable the checks use when a token is needed, and await subscribes and waits up to ten
 * seconds for the result.
 */
package com.dramedex.zw;

import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dramedex.lib.ZwResult;
import com.dramedex.lib.config.ConfigKeys;
import com.dramedex.lib.config.Configurator;
import com.dramedex.lib.delegate.BaseDelegate;
import com.dramedex.lib.event.AppInfo;
import com.dramedex.lib.event.UserUpdateEvent;
import com.dramedex.lib.event.VersionEvent;
import com.dramedex.lib.exception.ApiException;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.update.VUpdater;
import com.dramedex.lib.utils.PhoneUtil;
import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.dramedex.reg.RegApi;
import com.dramedex.testing.HostActivity;
import com.dramedex.testing.Session;
import com.dramedex.testing.TestSdk;
import com.dramedex.testing.Ui;
import com.dramedex.zw.base.ZwActivity;
import com.dramedex.zw.dao.UserUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import stubs.api.ApiServer;

/**
 * RxUtil's response checks against the stand-in server: 200 passes, 652 fetches a client token and
 * retries, 653 ends in ZwActivity's forced update dialog, 662/663 log a cached user out, other codes
 * give ApiException.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseCheckTest {

    /** The app's client/authc call (jnzx ClientTokenApi). */
    interface ClientAuthc {
        /**
         * Form-encoded POST whose fields come straight from the map built in
         * clientTokenObservable.
         */
        @FormUrlEncoded
        @POST("client/authc")
        Observable<ZwResult<AppInfo>> loginApp(@FieldMap Map<String, String> params);
    }

    /** A ZwActivity as the app's screens are. */
    public static class Host extends ZwActivity {
        @Override
        public BaseDelegate setRootDelegate() {
            // A fixed root page lets this ZwActivity come up with no other screen content.
            return HostActivity.Page.of("root");
        }
    }

    private ApiServer server;
    private Ui.Events<UserUpdateEvent> logouts;

    @Before
    public void setUp() {
        server = TestSdk.initWithServer();
        VUpdater.loading = false;
        SpUtil.remove(SpType.CLIENT_TOKEN);
        UserUtil.save(null);
        // Subscribed before each test, so every UserUpdateEvent posted during it is recorded in
        // logouts.list.
        logouts = Ui.events(UserUpdateEvent.class);
    }

    @After
    public void tearDown() {
        logouts.stop();
        Configurator.getInstance().getConfigs().remove(ConfigKeys.CLIENT_TOKEN_OBSERVABLE);
    }

    /** The client-token observable as App configures it, reporting the given app version. */
    private static void clientTokenObservable(String version) {
        // Starts from the device info map and adds the signing fields before the login call is
        // made.
        Context context = RuntimeEnvironment.getApplication();
        Configurator.getInstance().withClientTokenObservable(Observable.just(PhoneUtil.getDeviceInfoMap(context))
                .doOnNext(params -> {
                    // Seconds, not milliseconds; the same ts goes into both the signature and the
                    // timestamp field.
                    String ts = String.valueOf(System.currentTimeMillis() / 1000);
                    params.put("appkey", "YOUR_APP_KEY");
                    // MD5 of the key text plus ts, printed as 32 lowercase hex digits; %032x
                    // restores leading zeros that BigInteger drops, so a digest starting with byte
                    // 0x0a prints as 0a rather than a.
                    params.put("appsecret", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                            .digest(("YOUR_APP_SECRET" + ts).getBytes(StandardCharsets.UTF_8)))));
                    params.put("timestamp", ts);
                    // A null version leaves the field out; a value such as 0.9 reports that app
                    // version.
                    if (version != null) params.put("zw_device_version", version);
                })
                .flatMap(params -> RetrofitManager.getApi(ClientAuthc.class).loginApp(params)));
    }

    private static <T> TestObserver<T> await(Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = observable.test();
        // Returns after ten seconds even if the call has not finished, so the assertions that
        // follow fail rather than hang.
        observer.await(10, TimeUnit.SECONDS);
        return observer;
    }

    private static int status(TestObserver<?> observer) {
        observer.assertError(ApiException.class);
        // Fails unless the stream ended with an ApiException, then returns that exception's status
        // code.
        return ((ApiException) observer.errors().get(0)).getEx_code();
    }

    @Test
    public void okPassesAnd652FetchesAClientTokenAndRetries() throws Exception {
        clientTokenObservable(null);
        // No token is stored yet, so the token fetch must happen inside the checked call for the
        // assertion below to hold.
        assertFalse(SpUtil.hasKey(SpType.CLIENT_TOKEN));
        TestObserver<AppInfo> observer = await(RetrofitManager.getApi(ZwApi.class).selectAppInfo()
                .compose(RxUtil.CheckWithParse()));
        observer.assertNoErrors();
        assertEquals("智慧政协", observer.values().get(0).getName());
        assertTrue(SpUtil.hasKey(SpType.CLIENT_TOKEN));
    }

    @Test
    public void status653ShowsTheForcedUpdateDialogOfTheVisibleZwActivity() throws Exception {
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        Ui.Events<VersionEvent> versions = Ui.events(VersionEvent.class);
        // Reporting version 0.9 makes the call end in status 653 together with the newer version's
        // info.
        clientTokenObservable("0.9");
        TestObserver<AppInfo> observer = await(RetrofitManager.getApi(ZwApi.class).selectAppInfo()
                .compose(RxUtil.CheckWithParse()));
        assertEquals(653, status(observer));
        // The posted VersionEvent carries the version name 1.0 from the response.
        assertEquals("1.0", versions.last().getAppInfo().getClient_versionname());
        versions.stop();

        waitUntil("update dialog", () -> activity.vUpdater != null && activity.vUpdater.alertDialog.isShowing());
        assertTrue(activity.vUpdater.force);
        assertEquals("当前版本已过期，即将下载最新版本!", activity.vUpdater.msg);
        // This path stored no client token.
        assertFalse(SpUtil.hasKey(SpType.CLIENT_TOKEN));
    }

    @Test
    public void userErrorsLogACachedUserOutAndOtherCodesGiveApiException() throws Exception {
        Session.clientToken(server);
        RegApi api = RetrofitManager.getApi(RegApi.class);
        // 670: a plain ApiException
        assertEquals(670, status(await(api.login(Session.USER, "wrong", 0).compose(RxUtil.CheckWithParse()))));

        Session.login(Session.USER, Session.USER_PWD);
        // logged in again elsewhere: the first token now gets 663, which closes the cached login
        String first = SpUtil.getString(SpType.USER_TOKEN);
        // A second login makes the first user token stale; putting it back makes the next checks
        // get 663.
        Session.login(Session.USER, Session.USER_PWD);
        SpUtil.putString(SpType.USER_TOKEN, first);
        // With the second flag false, the 663 posts no logout even though a user is cached.
        assertEquals(663, status(await(api.checkUserInfo().compose(RxUtil.CheckWithoutParse(false, false)))));
        Ui.settle(200);
        assertTrue(logouts.list.isEmpty());
        // With it true, exactly one logout is posted, and its event carries no user.
        assertEquals(663, status(await(api.checkUserInfo().compose(RxUtil.CheckWithoutParse(false, true)))));
        waitUntil("logout event", () -> logouts.list.size() == 1);
        assertNull(logouts.last().getUserinfo());

        // without a cached user there is nobody to log out
        UserUtil.save(null);
        // The default CheckWithoutParse with no cached user: 662 reaches the caller as an
        // ApiException, and the logout count stays at one.
        assertEquals(662, status(await(api.checkUserInfo().compose(RxUtil.CheckWithoutParse()))));
        Ui.settle(200);
        assertEquals(1, logouts.list.size());
    }
}
