/*
 * Checks PushUtils under Robolectric: each test invokes a JS method reflectively, runs the main
 * looper, then inspects the callback answers, global events, the hsps preferences, notification
 * channels and the queries a local HTTP server received. Registration ends with a GET to /reg sent
 * from its own thread, so assertRegistered waits for it on a blocking queue.
 */
package com.example.uniplugin_factory_push.push;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.example.uniplugin_factory_push.R;
import com.sun.net.httpserver.HttpServer;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {
    private static final String PACKAGE = "com.example.uniplugin_factory_push";
    /**
     * The five init methods that share the URL and user-key checks tested in
     * initsAnswer500ForAMissingUrlOrUserKey.
     */
    private static final String[] INITS = {"huaWeiPushInit", "honorPushInit", "oppoPushInit", "vivoPushInit", "xmPushInit"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final PushUtils module = new PushUtils();
    /**
     * Holds every callback.invoke in call order, while events keeps only the last params for each
     * event name.
     */
    private final List<Object> answers = new ArrayList<Object>();
    private final Map<String, Map<String, Object>> events = new HashMap<String, Map<String, Object>>();
    /**
     * A blocking queue because the HTTP server thread adds queries while the test thread polls
     * them.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private final UniJSCallback callback = answers::add;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Captures global events in the events map instead of printing them.
        module.mUniSDKInstance = new AbsSDKInstance(app) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                events.put(eventName, params);
            }
        };
        // Port 0 lets the system pick a free port, which options() reads back into the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/reg", exchange -> {
            requests.add(exchange.getRequestURI().getQuery());
            // Length -1 means no body, so HttpUtil.doGet gets an empty reply with status 200.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Starts with both the URL and user key set, so the common checks pass; pairs are read as key
     * then value, and an odd count throws at pairs[i + 1].
     */
    private JSONObject options(String... pairs) {
        JSONObject options = new JSONObject();
        options.put("updateDevicePushRegIdUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/reg");
        options.put("userPrimaryKey", "u1");
        for (int i = 0; i < pairs.length; i += 2) {
            options.put(pairs[i], pairs[i + 1]);
        }
        return options;
    }

    /**
     * The same preferences file that XmPushMessageReceiver writes devicePushRegId into.
     */
    private SharedPreferences preferences() {
        return app.getSharedPreferences("hsps", Context.MODE_PRIVATE);
    }

    /**
     * Finds the method by its (JSONObject, UniJSCallback) signature and then runs the main looper,
     * so posted work such as the MiPush broadcast is done before asserting.
     */
    private void call(String method, JSONObject options) throws Exception {
        PushUtils.class.getMethod(method, JSONObject.class, UniJSCallback.class).invoke(module, options, callback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The error answer shape, compared with equals against the JSONObject the module passes back.
     */
    private static JSONObject failure(String data) {
        JSONObject response = new JSONObject();
        response.put("code", 500);
        response.put("data", data);
        return response;
    }

    /** The server gets the registration GET, devicePushRegId holds its id, and JS hears nothing. */
    private void assertRegistered(String deviceRomName) throws InterruptedException {
        // Null after ten seconds without a request, which then fails the query comparison below.
        String query = requests.poll(10, TimeUnit.SECONDS);
        String regId = preferences().getString("devicePushRegId", "");
        assertFalse(regId.isEmpty());
        // The ids produced here are UUID strings, which URLEncoder leaves unchanged, so the
        // encoded id equals the stored one; for "Funtouch OS" HttpUtil sends %20 and getQuery
        // decodes it back to a space.
        assertEquals("primaryKey=u1&devicePushRegId=" + regId + "&deviceRomName=" + deviceRomName, query);
        // A successful init answers nothing to JS.
        assertTrue(answers.isEmpty());
    }

    private NotificationChannel channel(String id) {
        return app.getSystemService(NotificationManager.class).getNotificationChannel(id);
    }

    @Test
    public void huaWeiPushInitSendsTheHmsToken() throws Exception {
        // HmsInstanceId.getToken throws for an empty appId, so a non-empty one is needed here.
        call("huaWeiPushInit", options("appId", "104000001"));
        assertRegistered("HarmonyOS");
    }

    @Test
    public void honorPushInitSendsThePushToken() throws Exception {
        // HonorPushClient.checkSupportHonorPush accepts only the HONOR maker.
        ShadowBuild.setManufacturer("HONOR");
        call("honorPushInit", options());
        assertRegistered("MagicUI");
        assertNotNull(channel("orderChangeNotify"));
    }

    @Test
    public void oppoPushInitSendsTheRegisterIdOverASoundingChannel() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        call("oppoPushInit", options("appKey", "k1", "appSecret", "s1"));
        assertRegistered("ColorOS");
        // The channel must carry the raw resource platneworder as its sound.
        assertEquals(Uri.parse("android.resource://" + PACKAGE + "/" + R.raw.platneworder), channel("orderChangeNotify").getSound());
    }

    @Test
    public void vivoPushInitSendsTheRegIdOnItsOwnChannelOnlyWhenTurnedOn() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        // Seeding "old" makes a failed registration visible, since it must leave this value
        // untouched.
        preferences().edit().putString("devicePushRegId", "old").commit();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Without an active network PushClient.turnOnPush reports state 1, so nothing is stored or
        // sent, and the one-second poll checks no GET arrives.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        call("vivoPushInit", options("appKey", "k1", "appId", "105000001"));
        assertEquals("old", preferences().getString("devicePushRegId", ""));
        assertNull(requests.poll(1, TimeUnit.SECONDS));
        // With the network back, the second call turns push on and registers.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        call("vivoPushInit", options("appKey", "k1", "appId", "105000001"));
        assertRegistered("Funtouch OS");
        assertNotNull(channel("vivo_push_channel"));
    }

    @Test
    public void xmPushInitSendsTheRegIdFromTheReceiverOnlyOnSuccess() throws Exception {
        // An empty appKey makes MiPushClient broadcast result code 70000001 without arguments, so
        // the receiver stores nothing.
        call("xmPushInit", options("appId", "2882303761", "appKey", ""));
        assertEquals("", preferences().getString("devicePushRegId", ""));
        call("xmPushInit", options("appId", "2882303761", "appKey", "5551234"));
        assertRegistered("MIUI");
    }

    @Test
    public void getNotificationStatusNeedsThePermissionAndTheAppSwitch() {
        // Answers false without POST_NOTIFICATIONS, true once granted, and false again after the
        // app's notifications are turned off.
        module.getNotificationStatus(callback);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        module.getNotificationStatus(callback);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        module.getNotificationStatus(callback);
        assertEquals("[{\"notificationStatus\":false}, {\"notificationStatus\":true}, {\"notificationStatus\":false}]", answers.toString());
    }

    @Test
    public void getNotificationStatusOnOppoFiresTheGlobalEvent() {
        // On OPPO the status comes as a global event rather than a callback; status 0 is what
        // HeytapPushManager reports when notifications are enabled.
        ShadowBuild.setManufacturer("OPPO");
        module.getNotificationStatus(callback);
        assertTrue(answers.isEmpty());
        assertEquals(Map.of("code", 0, "status", 0), events.get("getNotificationStatus"));
    }

    @Test
    public void openNotificationSettingsOpensThisAppsScreen() {
        // Answers nothing; the only effect is the started settings activity.
        module.openNotificationSettings();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(PACKAGE, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void setIconSwitchesTheLauncherAliasThatAppIconTypeNames() throws Exception {
        PackageManager packageManager = app.getPackageManager();
        ComponentName pandora = new ComponentName(app, "io.dcloud.PandoraEntry");
        ComponentName dflx = new ComponentName(app, PACKAGE + ".dflxLuncherActivity");
        ComponentName xjlx = new ComponentName(app, PACKAGE + ".xjlxLuncherActivity");
        // huaWeiPushInit only stores appIconType here; "hsps-pick" leaves PandoraEntry at its
        // default and stores no setAppIconType, while "dflx-pick" and "xjlx-pick" each enable
        // their alias and disable the one shown before.
        call("huaWeiPushInit", options("appIconType", "hsps-pick", "appId", "1"));
        module.setIcon();
        assertEquals(COMPONENT_ENABLED_STATE_DEFAULT, packageManager.getComponentEnabledSetting(pandora));
        assertEquals("", preferences().getString("setAppIconType", ""));

        call("huaWeiPushInit", options("appIconType", "dflx-pick", "appId", "1"));
        module.setIcon();
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, packageManager.getComponentEnabledSetting(pandora));
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, packageManager.getComponentEnabledSetting(dflx));
        assertEquals("dflx-pick", preferences().getString("setAppIconType", ""));

        call("huaWeiPushInit", options("appIconType", "xjlx-pick", "appId", "1"));
        module.setIcon();
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, packageManager.getComponentEnabledSetting(dflx));
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, packageManager.getComponentEnabledSetting(xjlx));
        assertEquals("xjlx-pick", preferences().getString("setAppIconType", ""));
    }

    @Test
    public void getSpDataGivesTheStoredValueOrEmpty() {
        // A stored key gives its value and a missing one gives an empty string.
        preferences().edit().putString("userPrimaryKey", "u1").commit();
        module.getSpData(JSONObject.parseObject("{\"getDataKey\":\"userPrimaryKey\"}"), callback);
        module.getSpData(JSONObject.parseObject("{\"getDataKey\":\"devicePushRegId\"}"), callback);
        assertEquals("[{\"dataValue\":\"u1\"}, {\"dataValue\":\"\"}]", answers.toString());
    }

    @Test
    public void initsAnswer500ForAMissingUrlOrUserKey() throws Exception {
        // HONOR lets honorPushInit reach its checks; on other makers it answers nothing, as the
        // last test shows.
        ShadowBuild.setManufacturer("HONOR");
        List<Object> expected = new ArrayList<Object>();
        for (String init : INITS) {
            // Empty options hit the URL check, and options without the user key hit the user-key
            // check, giving two answers per init in that order.
            call(init, new JSONObject());
            JSONObject withoutKey = options();
            withoutKey.remove("userPrimaryKey");
            call(init, withoutKey);
            expected.add(failure("更新设备推送注册id的链接为空"));
            expected.add(failure("用户主键信息缺失"));
        }
        assertEquals(expected, answers);
    }

    @Test
    public void initsAnswer500ForAMissingVendorKeyAndRegisterNothing() throws Exception {
        // Each call lacks one vendor key: appId for Huawei, appSecret for OPPO, appId for vivo and
        // appKey for Xiaomi; all four give the same answer and store no id.
        call("huaWeiPushInit", options());
        call("oppoPushInit", options("appKey", "k1"));
        call("vivoPushInit", options("appKey", "k1"));
        call("xmPushInit", options("appId", "2882303761"));
        JSONObject missing = failure("注册推送的参数缺失");
        assertEquals(List.of(missing, missing, missing, missing), answers);
        assertEquals("", preferences().getString("devicePushRegId", ""));
    }

    @Test
    public void honorPushInitOnAnotherDeviceAnswersAndStoresNothing() throws Exception {
        // The default maker is not HONOR, so the call answers nothing and does not even store the
        // URL.
        call("honorPushInit", options());
        assertTrue(answers.isEmpty());
        assertFalse(preferences().contains("updateDevicePushRegIdUrl"));
    }
}
