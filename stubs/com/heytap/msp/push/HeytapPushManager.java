// Stand-in for OPPO's Heytap push SDK, which no registry serves: the register id is computed from
// appKey and the package name, and results go to the callback given to register.
package com.heytap.msp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {
    private static Context context;
    private static ICallBackResultService callback;

    public static void init(Context context, boolean debugMode) {
        HeytapPushManager.context = context.getApplicationContext();
    }

    /**
     * This stub computes the register id locally from appKey and the package name, only checking
     * appSecret is non-empty; the Heytap SDK obtains it from OPPO's push service.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        HeytapPushManager.callback = callback;
        if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            callback.onRegister(-1, null, "appKey or appSecret is empty", null);
            return;
        }
        String seed = appKey + "/" + context.getPackageName();
        callback.onRegister(0, UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString(), null, null);
    }

    public static void getNotificationStatus() {
        boolean enabled = context.getSystemService(NotificationManager.class).areNotificationsEnabled();
        callback.onGetNotificationStatus(0, enabled ? 0 : 1);
    }

    public static void openNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
