/*
 * Registers the device with one of several vendor push SDKs when script code calls an init method,
 * and stores settings in the private preferences file "hsps". The stored settings are the upload
 * URL, the user key, an icon choice and, later, the registration id. Registration finishes
 * asynchronously: each SDK callback or worker thread reads the URL and user key back from "hsps",
 * saves the id and sends it in a GET request, so an init call has to store those keys first. The
 * same file is read by getNotificationStatus (stored OPPO key and secret), setIcon (requested and
 * applied icon type) and getSpData (any stored string). Init methods call the callback only on
 * failure, with code 500 and a message.
 */
package com.example.uniplugin_factory_push.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.uniplugin_factory_push.R;
import com.example.uniplugin_factory_push.utils.HttpUtil;
import com.example.uniplugin_factory_push.utils.PhoneUtil;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PushUtils extends UniModule {
    /**
     * Assigned the module context on every huaWeiPushInit call; being static, it is shared by all
     * instances of this module and keeps the latest value.
     */
    public static Context hmsContext;
    /**
     * Maps an appIconType value to an activity-alias suffix; setIcon prefixes the package name, so
     * for package p the value "dflx-pick" becomes component "p.dflxLuncherActivity".
     */
    private static Map<String, String> appIconTypeMap = new HashMap<String, String>();

    static {
        appIconTypeMap.put("hsps-pick", ".hspsLuncherActivity");
        appIconTypeMap.put("dflx-pick", ".dflxLuncherActivity");
        appIconTypeMap.put("xjlx-pick", ".xjlxLuncherActivity");
        appIconTypeMap.put("xjsc-pick", ".xjscLuncherActivity");
        appIconTypeMap.put("dsdj-pick", ".dsdjLuncherActivity");
    }

    String TAG = "PushUtils";
    //创建推送消息通道 兼容Android 8.0以上新特性
    private void createNotificationChannel() {
        // Channels exist only from API 26; below that, notification sound and importance are not
        // set here. Android never makes a second channel for an id that already exists, and it
        // keeps the sound and importance set the first time, so the many callers can each call
        // this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The sound comes from a raw resource, addressed by the android.resource URI that
            // getRawUri builds.
            Uri orderChangeNotifySound = getRawUri(mUniSDKInstance.getContext(), R.raw.platneworder);//获取通知声音

            String channelIdValue = "orderChangeNotify";
            // On vivo devices the channel id is "vivo_push_channel"; on every other device it is
            // "orderChangeNotify", so each device gets just one of the two ids.
            if (PhoneUtil.isVIVO()) {
                channelIdValue = "vivo_push_channel";
            }

            String channelName = "订单变化通知";
            int channelImportance = NotificationManager.IMPORTANCE_HIGH;
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)  // 通知提示音
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            NotificationChannel orderChangeNotify = new NotificationChannel(channelIdValue, channelName, channelImportance);
            orderChangeNotify.setDescription("新订单通知");
            orderChangeNotify.setSound(orderChangeNotifySound, attributes);
            orderChangeNotify.enableVibration(true);
            orderChangeNotify.setShowBadge(true);
            orderChangeNotify.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); //LockscreenVisibilitiy定义了当通知在锁屏界面时出现的效果，VISIBILITY_PUBLIC将被展示在任何的地方，包括锁屏界面

            NotificationManager notificationManager = mUniSDKInstance.getContext().getSystemService(NotificationManager.class);
            // Registration is keyed by the channel id chosen above, so changes to sound or
            // vibration made here do not reach devices that already have that id.
            notificationManager.createNotificationChannel(orderChangeNotify);
        }
    }

    //获取订单变化提醒的声音文件
    private static Uri getRawUri(Context context, int resourceId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resourceId);
    }

    //华为推送初始化
    @UniJSMethod(uiThread = false)
    public void huaWeiPushInit(JSONObject options, UniJSCallback callback) {
        // Each required key is checked and committed in turn. A missing key stops the method at
        // that point, but keys committed before it stay in "hsps".
        Context context = mUniSDKInstance.getContext();

        hmsContext = context;
        JSONObject response = new JSONObject();
        // Every method in this class uses this same file name, so all of them share their keys.
        SharedPreferences preferences = context.getSharedPreferences("hsps", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        try {
            // Checks presence only, so an empty string passes, is stored, and later makes
            // sendRegTokenToServer skip the upload.
            if (options.get("updateDevicePushRegIdUrl") != null) {
                editor.putString("updateDevicePushRegIdUrl", options.get("updateDevicePushRegIdUrl").toString());
                editor.commit();
            } else {
                if (callback != null) {
                    response.put("code", 500);
                    response.put("data", "更新设备推送注册id的链接为空");
                    callback.invoke(response);
                }
                return;
            }
            // Example: if the URL is present but userPrimaryKey is absent, the URL is already
            // committed, the callback gets code 500 with the missing-key message, and no token is
            // requested.
            if (options.get("userPrimaryKey") != null) {
                editor.putString("userPrimaryKey", options.get("userPrimaryKey").toString());
                editor.commit();
            } else {
                if (callback != null) {
                    response.put("code", 500);
                    response.put("data", "用户主键信息缺失");
                    callback.invoke(response);
                }
                return;
            }
            // Optional; when absent, the stored value from an earlier call stays and setIcon keeps
            // using it.
            if (options.get("appIconType") != null) {
                editor.putString("appIconType", options.get("appIconType").toString());
                editor.commit();
            }
            // getToken only starts a thread and returns, so this method returns before any token
            // exists; token errors are logged there and never reach the callback.
            if (options.get("appId") != null) {
                // 开启子线程调用getToken方法
                getToken(String.valueOf(options.get("appId")));
            } else {
                if (callback != null) {
                    response.put("code", 500);
                    response.put("data", "注册推送的参数缺失");
                    callback.invoke(response);
                }
                return;
            }
        } catch (Exception e) {
            // Also covers a null options object, because the first options.get then throws
            // NullPointerException and its message, possibly null, is reported.
            if (callback != null) {
                response.put("code", 500);
                response.put("data", e.getMessage());
                callback.invoke(response);
            }
        }
    }

    /**
     * HmsInstanceId.getToken is a blocking call, so it runs on a new thread and not on the thread
     * that called the script method.
     */
    private void getToken(String appId) {
        // 创建一个新线程
        new Thread() {
            @Override
            public void run() {
                try {
                    // The second argument is the fixed scope string "HCM"; the appId comes from
                    // the script options.
                    String token = HmsInstanceId.getInstance(mUniSDKInstance.getContext()).getToken(appId, "HCM");
                    // An empty or null token is dropped without being stored or reported.
                    if (!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token);
                    }
                } catch (ApiException e) {
                    Log.e("HuaWei", "get token failed, " + e);
                }
            }
        }.start();
    }

    private void sendRegTokenToServer(String token) {
        // Runs on the getToken thread, so the blocking HttpUtil.doGet below does not hold up the
        // script call.
        Log.i("HuaWei", "HuaWei sending token to server. token:" + token);
        Context context = mUniSDKInstance.getContext();
        SharedPreferences preferences = context.getSharedPreferences("hsps", Context.MODE_PRIVATE);
        String url = preferences.getString("updateDevicePushRegIdUrl", "");
        String userPrimaryKey = preferences.getString("userPrimaryKey", "");
        SharedPreferences.Editor editor = preferences.edit();
        // The token is saved before the URL and key check, so devicePushRegId is updated even when
        // no upload happens.
        editor.putString("devicePushRegId", token);
        editor.commit();
        // An empty value here means no init call stored it; the upload is then skipped without an
        // error.
        if (!url.equals("") && !userPrimaryKey.equals("")) {
            try {
                // The request is
                // "<url>?primaryKey=<key>&devicePushRegId=<token>&deviceRomName=HarmonyOS", with
                // the key and token appended as they are.
                String param = "?primaryKey=" + userPrimaryKey + "&devicePushRegId=" + token + "&deviceRomName=HarmonyOS";
                HttpUtil.doGet(url + param);
            } catch (Exception mException) {
                mException.printStackTrace();
            }
        }
    }

    //oppo推送初始化
    @UniJSMethod(uiThread = false)
    public void oppoPushInit(JSONObject options, UniJSCallback callback) {
        // Uses the same checks as huaWeiPushInit, then hands registration to the Heytap SDK, whose
        // result comes back through mPushCallback.onRegister.
        JSONObject response = new JSONObject();
        SharedPreferences preferences = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            if (options.get("updateDevicePushRegIdUrl") != null) {
                editor.putString("updateDevicePushRegIdUrl", options.get("updateDevicePushRegIdUrl").toString());
                editor.commit();
            } else {
                if (callback != null) {
                    response.put("code", 500);
                    response.put("data", "更新设备推送注册id的链接为空");
                    callback.invoke(response);
                }
                return;
            }
            if (options.get("userPrimaryKey") != null) {
                editor.putString("userPrimaryKey", options.get("userPrimaryKey").toString());
                editor.commit();
            } else {
                if (callback != null) {
                    response.put("code", 500);
                    response.put("data", "用户主键信息缺失");
                    callback.invoke(response);
                }
                return;
            }
            if (options.get("appIconType") != null) {
                editor.putString("appIconType", options.get("appIconType").toString());
                editor.commit();
            }
            // The key and secret are stored because getNotificationStatus re-registers with them
            // later; both must be present or the method stops with code 500.
            if (options.get("appKey") != null && options.get("appSecret") != null) {
                editor.putString("appKey", options.get("appKey").toString());
                editor.putString("appSecret", options.get("appSecret").toString());
                editor.commit();
            } else {
                if (callback != null) {
                    response.put("code", 500);
                    response.put("data", "注册推送的参数缺失");
                    callback.invoke(response);
                }
                return;
            }
            // init is called before register each time, the same order getNotificationStatus and
            // openNotificationSettings use.
            HeytapPushManager.init(mUniSDKInstance.getContext(), true);
            // Returns at once; success or failure arrives only through mPushCallback, and no
            // callback to script follows a successful register.
            HeytapPushManager.register(mUniSDKInstance.getContext(), options.get("appKey").toString(), options.get("appSecret").toString(), mPushCallback);
        } catch (Exception e) {
            if (callback != null) {
                response.put("code", 500);
                response.put("data", e.getMessage());
                callback.invoke(response);
            }
        }
    }

    //vivo推送初始化
    @UniJSMethod(uiThread = false)
    public void vivoPushInit(JSONObject options, UniJSCallback callback) throws VivoPushException {
        // Uses the same checks as the other init methods, then turns on push through the
        // PushClient singleton for the module context.
        System.out.println("vivo推送");
        JSONObject response = new JSONObject();
        SharedPreferences preferences = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            if (options.get("updateDevicePushRegIdUrl") != null) {
                editor.putString("updateDevicePushRegIdUrl", options.get("updateDevicePushRegIdUrl").toString());
                editor.commit();
            } else {
                if (callback != null) {
                    response.put("code", 500);
                    response.put("data", "更新设备推送注册id的链接为空");
                    callback.invoke(response);
                }
                return;
            }
            if (options.get("userPrimaryKey") != null) {
                editor.putString("userPrimaryKey", options.get("userPrimaryKey").toString());
                editor.commit();
            } else {
                if (callback != null) {
                    response.put("code", 500);
                    response.put("data", "用户主键信息缺失");
                    callback.invoke(response);
                }
                return;
            }
            if (options.get("appIconType") != null) {
                editor.putString("appIconType", options.get("appIconType").toString());
                editor.commit();
            }
            // appKey and appId are only checked for presence; neither value is stored or passed to
            // PushClient.
            if (options.get("appKey") != null && options.get("appId") != null) {
            } else {
                if (callback != null) {
                    response.put("code", 500);
                    response.put("data", "注册推送的参数缺失");
                    callback.invoke(response);
                }
                return;
            }
            // initialize is called before turnOnPush on the same singleton.
            PushClient.getInstance(mUniSDKInstance.getContext()).initialize();
            // The listener reads the reg id again from PushClient each time it fires; a non-zero
            // state is a failed turn-on and leaves the stored devicePushRegId as it is.
            PushClient.getInstance(mUniSDKInstance.getContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    System.out.println("state:" + state);
                    String regId = PushClient.getInstance(mUniSDKInstance.getContext()).getRegId();
                    System.out.println("regId:" + regId);
                    // The channel is created before the state check, so it exists even when
                    // turning push on fails.
                    createNotificationChannel();
                    if (state != 0) {
                        return;
                    }
                    Context context = mUniSDKInstance.getContext();
                    SharedPreferences preferences = context.getSharedPreferences("hsps", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("devicePushRegId", regId);
                    editor.commit();
                    String url = preferences.getString("updateDevicePushRegIdUrl", "");
                    String userPrimaryKey = preferences.getString("userPrimaryKey", "");
                    if (!url.equals("") && !userPrimaryKey.equals("")) {
                        try {
                            // The reg id is URL-encoded; a null reg id makes URLEncoder.encode
                            // throw, which is caught and printed, so the upload is skipped after
                            // the null was stored.
                            String param = "?primaryKey=" + userPrimaryKey + "&devicePushRegId=" + URLEncoder.encode(regId, "UTF-8") + "&deviceRomName=Funtouch OS";
                            HttpUtil.doGet(url + param);
                        } catch (Exception mException) {
                            mException.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                response.put("code", 500);
                response.put("data", e.getMessage());
                callback.invoke(response);
            }
        }
    }

    //小米推送
    @UniJSMethod(uiThread = false)
    public void xmPushInit(JSONObject options, UniJSCallback callback) {
        // Uses the same checks as the other init methods, then starts MiPushClient registration;
        // no registration id is stored or sent from this method.
        JSONObject response = new JSONObject();
        SharedPreferences preferences = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            if (options.get("updateDevicePushRegIdUrl") != null) {
                editor.putString("updateDevicePushRegIdUrl", options.get("updateDevicePushRegIdUrl").toString());
                editor.commit();
            } else {
                if (callback != null) {
                    response.put("code", 500);
                    response.put("data", "更新设备推送注册id的链接为空");
                    callback.invoke(response);
                }
                return;
            }
            if (options.get("userPrimaryKey") != null) {
                editor.putString("userPrimaryKey", options.get("userPrimaryKey").toString());
                editor.commit();
            } else {
                if (callback != null) {
                    response.put("code", 500);
                    response.put("data", "用户主键信息缺失");
                    callback.invoke(response);
                }
                return;
            }
            if (options.get("appIconType") != null) {
                editor.putString("appIconType", options.get("appIconType").toString());
                editor.commit();
            }
            // Both appId and appKey are needed; either one missing gives code 500 after the URL
            // and key have been committed.
            if (options.get("appId") == null || options.get("appKey") == null) {
                if (callback != null) {
                    response.put("code", 500);
                    response.put("data", "注册推送的参数缺失");
                    callback.invoke(response);
                }
                return;
            }
            // registerPush returns before registration finishes, so a later error there does not
            // reach the catch below.
            MiPushClient.registerPush(mUniSDKInstance.getContext(), options.get("appId").toString(), options.get("appKey").toString());
            // The channel is created right after the register call, without waiting for its
            // result.
            createNotificationChannel();
        } catch (Exception e) {
            if (callback != null) {
                response.put("code", 500);
                response.put("data", e.getMessage());
                callback.invoke(response);
            }
        }
    }

    /* Oppo回调 */
    private ICallBackResultService mPushCallback = new ICallBackResultService() {
        /**
         * 注册的结果，如果注册成功，registerID为 app 在push端的唯一标识
         *
         * @param responseCode 0表示注册成功
         * @param registerID   注册id
         * @param s            message
         * @param s1           message
         */

        @Override
        public void onRegister(int responseCode, String registerID, String s, String s1) {
            // Only code 0 counts as success; any other code is printed and nothing is stored.
            if (responseCode == 0) {
                createNotificationChannel();
                System.out.println("注册成功::registerId:" + registerID);
                // Saving and uploading run on a thread named "updateOppoRegisterId", so the
                // blocking GET stays off the thread that delivered the SDK callback.
                new Thread("updateOppoRegisterId") {
                    @Override
                    public void run() {
                        Context context = mUniSDKInstance.getContext();
                        SharedPreferences preferences = context.getSharedPreferences("hsps", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("devicePushRegId", registerID);
                        editor.commit();
                        String url = preferences.getString("updateDevicePushRegIdUrl", "");
                        String userPrimaryKey = preferences.getString("userPrimaryKey", "");
                        if (!url.equals("") && !userPrimaryKey.equals("")) {
                            try {
                                // Same request shape as the other paths, with the id URL-encoded
                                // and deviceRomName "ColorOS".
                                String param = "?primaryKey=" + userPrimaryKey + "&devicePushRegId=" + URLEncoder.encode(registerID, "UTF-8") + "&deviceRomName=ColorOS";
                                HttpUtil.doGet(url + param);
                            } catch (Exception mException) {
                                mException.printStackTrace();
                            }
                        }
                    }
                }.start();
            } else {
                System.out.println("注册失败::code=" + responseCode);
            }
        }

        @Override
        public void onUnRegister(int responseCode, String s, String s1) {
            if (responseCode == 0) {
                System.out.println("注销成功::code=" + responseCode);
            } else {
                System.out.println("注销失败::code=" + responseCode);
            }
        }

        /**
         * COMMAND_SET_PUSH_TIME
         */
        @Override
        public void onSetPushTime(int responseCode, String s) {
            System.out.println("SetPushTime::code=" + responseCode + ",result:" + s);
        }

        /**
         * COMMAND_GET_PUSH_STATUS
         */
        @Override
        public void onGetPushStatus(int responseCode, int status) {
            if (responseCode == 0 && status == 0) {
                // Push状态正常
                System.out.println("Push状态正常::code=" + responseCode + "," + "status=" + status);
            } else {
                // Push状态不正常
                System.out.println("Push状态错误::code=" + responseCode + "," + "status=" + status);
            }

        }

        /**
         * @param responseCode 0(COMMAND_GET_NOTIFICATION_STATUS)
         * @param status       0:通知状态正常
         */
        @Override
        public void onGetNotificationStatus(int responseCode, int status) {
            if (responseCode == 0 && status == 0) {
                Log.e(TAG, "通知状态正常" + "::" + "code=" + responseCode + "," + "status=" + status);
            } else {
                Log.e(TAG, "通知状态错误" + "::" + "code=" + responseCode + "," + "status=" + status);
            }
            // On OPPO devices the notification status reaches script code only through this global
            // "getNotificationStatus" event, carrying the SDK's code and status; the method's
            // callback is not used.
            Map<String, Object> ret = new HashMap<String, Object>();
            ret.put("code", responseCode);
            ret.put("status", status);
            mUniSDKInstance.fireGlobalEventCallback("getNotificationStatus", ret);
        }

        @Override
        public void onError(int i, String s, String s1, String s2) {

        }

    };

    //获取通知权限
    @UniJSMethod(uiThread = false)
    public void getNotificationStatus(UniJSCallback callback) {
        // Non-OPPO devices answer through the callback with notificationStatus; OPPO devices
        // answer through the global event fired by mPushCallback.
        Log.e(TAG, "查询应用的通知栏权限状态");
        JSONObject result = new JSONObject();
        boolean res = false;
        SharedPreferences preferences = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
        String appKey = preferences.getString("appKey", "");
        String appSecret = preferences.getString("appSecret", "");

        // Registers again with the key and secret stored by oppoPushInit, or with "" for both if
        // that method never ran, and then asks for the status; the callback is never called here.
        if (PhoneUtil.isOPPO()) {
            HeytapPushManager.init(mUniSDKInstance.getContext(), true);
            HeytapPushManager.register(mUniSDKInstance.getContext(), appKey, appSecret, mPushCallback);
            HeytapPushManager.getNotificationStatus();
        } else {
            // From API 33 the POST_NOTIFICATIONS runtime permission must be granted; on older
            // versions there is no such permission, so the check starts as true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    res = true;
                }
            } else {
                res = true;
            }
            if (res) {
                // Both conditions must hold: for example, on API 34 with the permission granted
                // but notifications turned off in settings, the result is false.
                if (!NotificationManagerCompat.from(mUniSDKInstance.getContext()).areNotificationsEnabled()) {
                    res = false;
                }
            }
            if (callback != null) {
                result.put("notificationStatus", res);
                callback.invoke(result);
            }
        }
    }

    //跳转当前应用，通知权限
    @UniJSMethod(uiThread = false)
    public void openNotificationSettings() {
        // OPPO devices use the SDK's own settings screen; every other device builds an intent for
        // the system settings.
        Log.e(TAG, "打开通知栏设置界面");
        if (PhoneUtil.isOPPO()) {
            HeytapPushManager.init(mUniSDKInstance.getContext(), true);
            HeytapPushManager.openNotificationSettings();
        } else {
            Intent intent = new Intent();
            String packageName = mUniSDKInstance.getContext().getPackageName();
            ApplicationInfo appInfo = mUniSDKInstance.getContext().getApplicationInfo();
            // From API 26 the app is named by the standard EXTRA_APP_PACKAGE extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0及以上
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Android 5.0及以上
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // On API 21 to 25 the same action is used, with the package and uid given in the
                // "app_package" and "app_uid" extras.
                intent.putExtra("app_package", packageName);
                intent.putExtra("app_uid", appInfo.uid);
            } else {
                // 其他版本
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + packageName));
            }
            // Needed because the module context may not be an Activity, and starting an activity
            // from such a context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mUniSDKInstance.getContext().startActivity(intent);
            } catch (Exception e) {
                // 如果上述无法定位到设置页，则使用通用的应用详情页
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mUniSDKInstance.getContext().startActivity(intent);
            }
        }
    }

    //设置logo
    @UniJSMethod(uiThread = false)
    public void setIcon() {
        // Switches the launcher entry between activity aliases. appIconType is the requested icon
        // type set by an init method, and setAppIconType is the one last applied here.
        Log.e(TAG, "设置logo");
        PackageManager pm = mUniSDKInstance.getContext().getPackageManager();

        SharedPreferences preferences = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Empty when no switch has been applied yet; it is written only after a successful map
        // lookup, so when set it is always a key of appIconTypeMap.
        String setAppIconType = preferences.getString("setAppIconType", "");
        String appIconType = preferences.getString("appIconType", "");
        String iconName = "";
        // First switch: the default entry io.dcloud.PandoraEntry is still enabled and is the one
        // to disable.
        if (setAppIconType == "") {
            // "hsps-pick" and an empty request leave the default entry as it is; an unknown type
            // finds no map entry and changes nothing.
            if (!appIconType.equals("hsps-pick")&&!appIconType.equals("")) {
                iconName = appIconTypeMap.get(appIconType);
                if (iconName != null) {
                    // 禁用旧Activity
                    pm.setComponentEnabledSetting(
                            new ComponentName(mUniSDKInstance.getContext(), "io.dcloud.PandoraEntry"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP
                    );
                    // 启用指定别名
                    pm.setComponentEnabledSetting(
                            new ComponentName(mUniSDKInstance.getContext(), mUniSDKInstance.getContext().getPackageName() + iconName), // 目标Activity别名
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                    );
                    // Example: with appIconType "xjlx-pick" and package p, PandoraEntry is
                    // disabled, "p.xjlxLuncherActivity" is enabled, and "xjlx-pick" is stored as
                    // applied.
                    editor.putString("setAppIconType", appIconType);
                    editor.commit();
                }
            }
        } else {
            // Later switches act only when the request is non-empty and differs from the applied
            // type, so repeated calls with the same type do nothing.
            if (!setAppIconType.equals(appIconType)&&!appIconType.equals("")) {
                // The old alias, not PandoraEntry, is disabled here; switching back to "hsps-pick"
                // enables its own alias.
                String oldIconName = appIconTypeMap.get(setAppIconType);
                String newIconName = appIconTypeMap.get(appIconType);
                if (newIconName != null) {
                    // 禁用旧Activity
                    pm.setComponentEnabledSetting(
                            new ComponentName(mUniSDKInstance.getContext(), mUniSDKInstance.getContext().getPackageName() + oldIconName),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP
                    );
                    // 启用指定别名
                    pm.setComponentEnabledSetting(
                            new ComponentName(mUniSDKInstance.getContext(), mUniSDKInstance.getContext().getPackageName() + newIconName), // 目标Activity别名
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                    );
                    // DONT_KILL_APP in both calls keeps the process running while the components
                    // change state.
                    editor.putString("setAppIconType", appIconType);
                    editor.commit();
                }
            }
        }
    }

    //荣耀推送
    @UniJSMethod(uiThread = false)
    public void honorPushInit(JSONObject options, UniJSCallback callback) {
        // The SDK is initialised before the support check; on a device without support the method
        // returns without calling the callback.
        Context context = mUniSDKInstance.getContext();

        HonorPushClient.getInstance().init(context, true);
        if (HonorPushClient.getInstance().checkSupportHonorPush(context)) { // 设备支持荣耀推送
            JSONObject response = new JSONObject();
            SharedPreferences preferences = context.getSharedPreferences("hsps", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            try {
                if (options.get("updateDevicePushRegIdUrl") != null) {
                    editor.putString("updateDevicePushRegIdUrl", options.get("updateDevicePushRegIdUrl").toString());
                    // apply writes to memory at once and to disk later, so onSuccess below still
                    // reads these values from the same preferences.
                    editor.apply();
                } else {
                    if (callback != null) {
                        response.put("code", 500);
                        response.put("data", "更新设备推送注册id的链接为空");
                        callback.invoke(response);
                    }
                    return;
                }
                if (options.get("userPrimaryKey") != null) {
                    editor.putString("userPrimaryKey", options.get("userPrimaryKey").toString());
                    editor.apply();
                } else {
                    if (callback != null) {
                        response.put("code", 500);
                        response.put("data", "用户主键信息缺失");
                        callback.invoke(response);
                    }
                    return;
                }
                if (options.get("appIconType") != null) {
                    editor.putString("appIconType", options.get("appIconType").toString());
                    editor.apply();
                }
                // appId is not checked on this path; the token arrives asynchronously in
                // onSuccess, and onFailure does nothing.
                HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
                    @Override
                    public void onSuccess(String registerId) {
                        Log.i(TAG, "regId:" + registerId);
                        createNotificationChannel();
                        Context context = mUniSDKInstance.getContext();
                        SharedPreferences preferences = context.getSharedPreferences("hsps", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // The id is saved before the URL check, the same order as the other paths.
                        editor.putString("devicePushRegId", registerId);
                        editor.commit();

                        String url = preferences.getString("updateDevicePushRegIdUrl", "");
                        String userPrimaryKey = preferences.getString("userPrimaryKey", "");
                        // Only the GET request goes on a new thread; storing the id and creating
                        // the channel stay on the SDK callback thread.
                        if (!url.isEmpty() && !userPrimaryKey.isEmpty()) {
                            // 在新线程中调用网络请求
                            new Thread(() -> {
                                try {
                                    String param = "?primaryKey=" + userPrimaryKey + "&devicePushRegId=" + URLEncoder.encode(registerId, "UTF-8") + "&deviceRomName=MagicUI";
                                    HttpUtil.doGet(url + param);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorString) {
                    }
                });
            } catch (Exception e) {
                if (callback != null) {
                    try {
                        response.put("code", 500);
                        response.put("data", e.getMessage());
                        callback.invoke(response);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    //获取缓存数据
    @UniJSMethod(uiThread = false)
    public void getSpData(JSONObject data, UniJSCallback callback) {
        // Returns any string stored in "hsps", such as devicePushRegId or appIconType, under the
        // key given as getDataKey.
        Log.e(TAG, "获取缓存数据");
        JSONObject result = new JSONObject();
        String getDataKey = null;
        if (data.get("getDataKey") != null) {
            getDataKey = data.get("getDataKey").toString();
        }
        // With no getDataKey or no callback, nothing is read and nothing is returned.
        if (getDataKey != null && callback != null) {
            SharedPreferences preferences = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
            try {
                // A key that is not stored gives "", so a missing key and an empty stored value
                // look the same.
                result.put("dataValue", preferences.getString(getDataKey, ""));
                callback.invoke(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
