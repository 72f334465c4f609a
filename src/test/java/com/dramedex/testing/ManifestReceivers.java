package com.dramedex.testing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric resolves the manifest's receivers but does not deliver broadcasts to them; this
 * registers, for each action, the receiver classes the manifest names for it, as the system would
 * deliver them.
 */
public final class ManifestReceivers {

    public static void register(Context context, String... actions) {
        Map<String, BroadcastReceiver> made = new HashMap<>();
        for (String action : actions) {
            List<ResolveInfo> found = context.getPackageManager()
                    .queryBroadcastReceivers(new Intent(action).setPackage(context.getPackageName()), 0);
            if (found.isEmpty()) throw new AssertionError("no manifest receiver for " + action);
            for (ResolveInfo info : found) {
                String name = info.activityInfo.name;
                try {
                    BroadcastReceiver receiver = made.get(name);
                    if (receiver == null) {
                        receiver = (BroadcastReceiver) Class.forName(name).newInstance();
                        made.put(name, receiver);
                    }
                    context.registerReceiver(receiver, new IntentFilter(action));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
