/*
 * Sorts the current active connection into one of the integer codes below through
 * ConnectivityManager, which needs the network-state permission. The last NetworkInfo read is kept
 * in a static field that each call overwrites.
 */
package com.minovex.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static int NETWORK_NONE = 0;// 没有网络连接
    public static int NETWORK_MOBILE = 1;// 移动网络
    public static int NETWORK_WAP = 2;
    public static int NETWORK_WIFI = 3;// 无线网络
    public static int NETWORK_CTWAP = 4;// ctwap网络
    private static NetworkInfo activeNetworkInfo = null;

    public static int getNetworkType(Context context) {
        int netType = NETWORK_NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one reported unavailable, counts as no connection.
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            return NETWORK_NONE;
        }
        int nType = activeNetworkInfo.getType();
        // Mobile connections are split by the extra info string: exactly "cmwap", "uniwap" or
        // "3gwap" gives NETWORK_WAP (2), any string containing "ctwap" gives NETWORK_CTWAP (4),
        // and anything else, null included, gives NETWORK_MOBILE (1).
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            if (activeNetworkInfo.getExtraInfo() != null
                    && activeNetworkInfo.getExtraInfo().equals("cmwap")) {
                return NETWORK_WAP;
            } else if (activeNetworkInfo.getExtraInfo() != null
                    && activeNetworkInfo.getExtraInfo().equals("uniwap")) {
                return NETWORK_WAP;
            } else if (activeNetworkInfo.getExtraInfo() != null
                    && activeNetworkInfo.getExtraInfo().equals("3gwap")) {
                return NETWORK_WAP;
            } else if (activeNetworkInfo.getExtraInfo() != null
                    && activeNetworkInfo.getExtraInfo().contains("ctwap")) {
                return NETWORK_CTWAP;
            } else {
                return NETWORK_MOBILE;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETWORK_WIFI;
        }
        // Types other than mobile and Wi-Fi fall through with netType still NETWORK_NONE, so they
        // report 0.
        return netType;
    }
}
