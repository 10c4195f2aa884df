/*
 * Tells the running device's maker apart by comparing Build.MANUFACTURER with a fixed name,
 * ignoring case.
 */
package com.example.uniplugin_factory_push.utils;

import android.os.Build;

public class PhoneUtil {
    public static boolean isVIVO() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOPPO() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
