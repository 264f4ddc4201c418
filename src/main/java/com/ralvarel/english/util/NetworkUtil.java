/*
 * Reports whether the active network is connected, using the deprecated ConnectivityManager and
 * NetworkInfo API. A missing service, no active network or any exception gives false rather than
 * an error.
 */
package com.ralvarel.english.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantatix.util.LogUtil;

/**
 * Network state helper.
 */
public class NetworkUtil {

    /** True when the device has a connected network. */
    @SuppressWarnings("deprecation")
    public static boolean isConnectNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }
}
