/*
 * Drives PushUtils as a host would: each line of the calls file is matched by name to public
 * @UniJSMethod methods, which are invoked reflectively, then every answer and activity start is
 * printed, and the run waits for threads the calls started before the test ends.
 */
package com.example.uniplugin_factory_push.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * Plays the uni-app host (and the device) for PushUtils: run it with
 * mvn -q test -Dtest=HostExample -Dcalls=FILE [-Ddevice=MANUFACTURER] [-Dgrant=PERMISSION].
 * FILE holds one JS call a line: "method {json}", or the bare name of a method without arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The maker is set before any call, so the PhoneUtil checks inside PushUtils already see
        // it.
        if (System.getProperty("device") != null) {
            ShadowBuild.setManufacturer(System.getProperty("device"));
        }
        if (System.getProperty("grant") != null) {
            shadowOf(app).grantPermissions(System.getProperty("grant"));
        }
        // Threads alive now are remembered so that only threads started by the calls, such as the
        // registration GET thread of XmPushMessageReceiver, are joined at the end; without this
        // the test could return before their request finishes.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        PushUtils module = new PushUtils();
        module.mUniSDKInstance = new AbsSDKInstance(app);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            // Splitting at the first space only lets the JSON hold spaces; a bare name gives one
            // element, so it suits only methods without a JSONObject parameter, since call[1] is
            // read only for those.
            String[] call = line.trim().split(" ", 2);
            UniJSCallback callback = data -> System.out.println("callback " + call[0] + " " + JSON.toJSONString(data));
            for (Method method : PushUtils.class.getMethods()) {
                // Every public annotated method with that name runs, so overloads would each be
                // invoked once per line.
                if (method.getName().equals(call[0]) && method.isAnnotationPresent(UniJSMethod.class)) {
                    List<Object> args = new ArrayList<Object>();
                    for (Class<?> type : method.getParameterTypes()) {
                        // Arguments are filled by type: for "getSpData
                        // {"getDataKey":"userPrimaryKey"}" the method gets the parsed object and
                        // then the printing callback.
                        args.add(type == JSONObject.class ? JSON.parseObject(call[1]) : callback);
                    }
                    method.invoke(module, args.toArray());
                }
            }
            // Runs what the call posted to the main looper, so its effects, such as broadcast
            // delivery, show before activities are collected.
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                Map<String, Object> extras = new HashMap<String, Object>();
                Bundle bundle = intent.getExtras();
                // An intent without extras has a null bundle, which is read as no keys.
                for (String key : bundle == null ? Set.<String>of() : bundle.keySet()) {
                    extras.put(key, bundle.get(key));
                }
                System.out.println("startActivity " + intent.getAction() + " " + JSON.toJSONString(extras));
            }
        }
        // One five-second budget is shared by all joins; Math.max keeps the wait at least 1 ms,
        // because join(0) would wait forever.
        long deadline = System.currentTimeMillis() + 5000;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Daemon threads are skipped, as they do not keep the JVM alive.
            if (!before.contains(thread) && !thread.isDaemon()) {
                thread.join(Math.max(1, deadline - System.currentTimeMillis()));
            }
        }
    }
}
