// Stand-in for Xiaomi's MiPush client, which no registry serves: the registration result reaches
// the app, as from the real service, in a broadcast to its own package, which the manifest's
// PushMessageReceiver takes. The id is computed from appId and the package name.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        ArrayList<String> arguments = new ArrayList<String>();
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 70000001L);
        } else {
            String seed = appId + "/" + context.getPackageName();
            arguments.add(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
            intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
        }
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, arguments);
        context.sendBroadcast(intent);
    }
}
