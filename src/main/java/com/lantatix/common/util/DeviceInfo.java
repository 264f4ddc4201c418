/*
 * Keeps one process-wide record of the network operator name. It is read once, when the first
 * caller asks, and is never refreshed.
 */
package com.lantatix.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device facts read once per process.
 */
public class DeviceInfo {
    private static DeviceInfo instance;

    public String operatorName;

    private DeviceInfo(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // operatorName stays null when the telephony service is missing or reading it fails.
            if (tm != null) operatorName = tm.getNetworkOperatorName();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        // Synchronized, so concurrent first calls still build a single instance. Only the
        // application context is used to read the value.
        if (instance == null) instance = new DeviceInfo(context.getApplicationContext());
        return instance;
    }
}
