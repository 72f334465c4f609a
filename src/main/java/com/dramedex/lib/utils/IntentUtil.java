package com.dramedex.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public class IntentUtil {

    /**
     * A VIEW intent for scheme://&lt;package&gt;/&lt;path...&gt;?&lt;params&gt;, limited to this app. Null
     * path segments, null param values and a null params map are skipped, e.g. build(ctx, "zw", null, new
     * String[]{null}) gives "zw://com.dramedex.jnzx".
     */
    public static Intent build(Context context, String scheme, Map<String, String> params, String... path) {
        String packageName = context.getPackageName();
        Uri.Builder builder = new Uri.Builder()
                .scheme(scheme)
                .authority(packageName);
        if (path != null) {
            for (String segment : path) {
                if (segment != null) {
                    builder.appendPath(segment);
                }
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(packageName);
        return intent;
    }
}
