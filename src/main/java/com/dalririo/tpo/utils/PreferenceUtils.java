/*
 * Reads and writes strings in the default shared preferences; putString commits synchronously, so
 * the value is saved before the call returns.
 */
package com.dalririo.tpo.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

	public static String getString(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
