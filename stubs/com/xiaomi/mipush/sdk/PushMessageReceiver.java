// Stand-in for Xiaomi's MiPush receiver: turns the register broadcast of MiPushClient into
// onReceiveRegisterResult.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_RESULT_CODE = "resultCode";
    static final String EXTRA_ARGUMENTS = "commandArguments";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast becomes a register result here, unlike MiPush, which also delivers
        // messages.
        onReceiveRegisterResult(context, new MiPushCommandMessage(
                intent.getLongExtra(EXTRA_RESULT_CODE, -1), intent.getStringArrayListExtra(EXTRA_ARGUMENTS)));
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
