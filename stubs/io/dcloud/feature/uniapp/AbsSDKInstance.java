// Stand-in for the uni-app host's SDK instance, which no registry serves: it hands the module the
// app context and passes global events on to JS, here by printing them.
package io.dcloud.feature.uniapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class AbsSDKInstance {
    private final Context context;

    public AbsSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        System.out.println("globalEvent " + eventName + " " + JSON.toJSONString(params));
    }
}
