/*
 * Builds the API base URL from ZwSDK config, sets up one Jackson ObjectMapper, and creates
 * Retrofit service proxies on demand, caching one per interface. All proxies share OkhttpManager's
 * client, so they get its token interceptor and cache. Every String that the mapper reads is
 * passed through TranslationDeserializer.
 */
package com.dramedex.lib.net;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.dramedex.lib.config.ConfigKeys;
import com.dramedex.lib.config.ZwSDK;

import java.util.WeakHashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitManager {

    /**
     * Computed once when the class loads, so config changes made later don't affect the base URL.
     */
    public static final String BASE_URL_ZW = buildBaseUrl();
    public static final ObjectMapper objectMapper = buildObjectMapper();
    public static WeakHashMap<Class, Object> apiMap = new WeakHashMap<>();

    public static String buildBaseUrl() {
        final String schema = ZwSDK.getConfig(ConfigKeys.API_SCHEMA);
        final String host = ZwSDK.getConfig(ConfigKeys.API_HOST);
        // A missing port becomes 0, which means the authority is written without a port.
        final int port = ZwSDK.getConfig(ConfigKeys.API_PORT) == null ? 0 : (int) ZwSDK.getConfig(ConfigKeys.API_PORT);
        final String path = ZwSDK.getConfig(ConfigKeys.API_PATH);

        // With host "h" and port 8080 this gives "h:8080". With port 0 it is just "h".
        final String authority = port == 0 ? host : (host + ":" + port);

        return new Uri.Builder()
                .scheme(schema)
                .encodedAuthority(authority)
                .appendPath(path)
                .build().toString() + "/";
    }

    public static ObjectMapper buildObjectMapper() {
        // Unknown JSON fields are ignored, an empty string is read as null for an object, a single
        // value is accepted where an array is expected, and null or empty values are left out when
        // writing.
        final ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)//忽略没有的字段
                .configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false)//忽略NULL
                .configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
                .configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true)
                .setSerializationInclusion(JsonInclude.Include.NON_EMPTY);

        final SimpleModule module = new SimpleModule();
        // Registered for String.class, so it applies to every String field that this mapper
        // deserialises.
        module.addDeserializer(String.class, new TranslationDeserializer());
        mapper.registerModule(module);
        return mapper;
    }

    /**
     * Each service interface that isn't cached yet gets its own Retrofit instance. Retrofit tries
     * converter factories in the order they are added, so String and primitive bodies go to the
     * scalars converter before Jackson sees them.
     */
    public static <T> T getApi(Class<T> service) {
        if (!apiMap.containsKey(service)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(OkhttpManager.getClient())
                    .baseUrl(BASE_URL_ZW)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            apiMap.put(service, retrofit.create(service));
        }
        // The unchecked cast holds because the value stored under a key is always the proxy made
        // from that same class.
        return (T) apiMap.get(service);
    }

    public static ObjectMapper objectMapper() {
        return objectMapper;
    }

}
