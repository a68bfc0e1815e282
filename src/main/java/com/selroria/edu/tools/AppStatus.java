/*
 * Holds a process-wide availability flag and answers whether the active network is Wi-Fi.
 */
package com.selroria.edu.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 应用与网络状态
 */

public class AppStatus {
    /**
     * Static, so one value is shared across the process; it starts as true until setAvailable
     * changes it.
     */
    private static boolean available = true;

    /**
     * 存储不可用时置为 false
     */
    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    /**
     * 当前是否连接 WiFi
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network, or when the device is connected through mobile
        // data or any other non-Wi-Fi type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
