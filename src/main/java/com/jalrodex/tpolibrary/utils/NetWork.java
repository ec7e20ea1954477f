package com.jalrodex.tpolibrary.utils;

import android.content.Context;

import com.minovex.framework.utils.NetworkUtils;

/**
 * Network state checks over NetworkUtils.getNetworkType.
 */
public class NetWork {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifi(Context context) {
		return NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_WIFI;
	}
}
