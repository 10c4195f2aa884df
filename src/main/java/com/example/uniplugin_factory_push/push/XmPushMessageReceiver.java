package com.example.uniplugin_factory_push.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.uniplugin_factory_push.utils.HttpUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.net.URLEncoder;
import java.util.List;

/**
 * Declared in the manifest: the Xiaomi registration that xmPushInit asks for arrives here. On
 * success the id is stored as devicePushRegId and sent to the stored updateDevicePushRegIdUrl.
 */
public class XmPushMessageReceiver extends PushMessageReceiver {
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        // 0 means success; the first argument is then the registration id.
        if (message.getResultCode() != 0 || arguments == null || arguments.isEmpty()) {
            Log.e("XiaoMi", "注册失败::code=" + message.getResultCode());
            return;
        }
        String regId = arguments.get(0);
        SharedPreferences preferences = context.getSharedPreferences("hsps", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("devicePushRegId", regId);
        editor.commit();
        String url = preferences.getString("updateDevicePushRegIdUrl", "");
        String userPrimaryKey = preferences.getString("userPrimaryKey", "");
        if (!url.equals("") && !userPrimaryKey.equals("")) {
            // 在新线程中调用网络请求
            new Thread(() -> {
                try {
                    String param = "?primaryKey=" + userPrimaryKey + "&devicePushRegId=" + URLEncoder.encode(regId, "UTF-8") + "&deviceRomName=MIUI";
                    HttpUtil.doGet(url + param);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }).start();
        }
    }
}
