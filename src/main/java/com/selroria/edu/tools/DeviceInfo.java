/*
 * Reports device facts as strings: a local IPv4 address found by scanning the network interfaces,
 * the build brand and model, and the screen size in pixels from the display metrics.
 */
package com.selroria.edu.tools;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 设备信息：IP、品牌、型号、屏幕分辨率
 */

public class DeviceInfo {
    private Context context;

    public DeviceInfo(Context context) {
        // Keeps the application context, so a DeviceInfo made from an Activity does not keep that
        // Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * 第一个非回环的 IPv4 地址，没有时返回空串
     */
    public String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Skips loopback and IPv6 addresses; interfaces are visited in the order the
                    // system lists them, and the first match wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no interface has a match or when listing them failed with a
        // SocketException.
        return "";
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * 屏幕分辨率，如 "1080*1920"（宽*高，像素）
     */
    public String getScreenResolution() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
