package com.dramedex.testing;

import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.dramedex.reg.RegApi;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.UserInfo;
import com.dramedex.zw.dao.UserUtil;
import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A client token as the app's start gets it (client/authc with the seed's app key), and a user
 * signed in through the app's own login call and cache.
 */
public final class Session {

    public static final String MEMBER = "13800000001", MEMBER_PWD = "member123";
    public static final String USER = "13900000002", USER_PWD = "user123";

    /** Fetches a client token from the server and stores it where the app's requests read it. */
    public static void clientToken(stubs.api.ApiServer server) {
        try {
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(("YOUR_APP_SECRET" + ts).getBytes(StandardCharsets.UTF_8))));
            Request request = new Request.Builder().url(server.baseUrl() + "client/authc")
                    .post(new FormBody.Builder().add("appkey", "YOUR_APP_KEY").add("appsecret", sign)
                            .add("timestamp", ts).build()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                JsonNode json = RetrofitManager.objectMapper().readTree(response.body().string());
                SpUtil.putString(SpType.CLIENT_TOKEN, json.path("token").asText());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through RegApi and caches the user as LoginDelegate does. */
    public static UserInfo login(String phone, String password) {
        UserInfo user = RetrofitManager.getApi(RegApi.class)
                .login(phone, password, System.currentTimeMillis() / 1000)
                .compose(RxUtil.CheckWithParse())
                .blockingFirst();
        UserUtil.save(user);
        return user;
    }
}
