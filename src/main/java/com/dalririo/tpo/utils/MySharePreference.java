/*
 * Reads and writes single Boolean, String or Integer values in a named private SharedPreferences
 * file, choosing the typed accessor from the Class passed in. Access goes through one lazily
 * created instance, and both methods are synchronized on it. The static strings are provided as
 * file names and keys for callers.
 */
package com.dalririo.tpo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharePreference<T> {

	public static String informationKey = "INFORMATION";
	public static String maryKey = "MARY";
	public static String nameIsNotFirstKey = "NAMEISNOTFIRST";
	public static String keyIsNotFirstKey = "KEYISNOTFIRST";
	public static String maryWritKey = "MARYWRIT";
	public static String endDateKey = "ENDDATE";
	public static String advertiseKey = "ADVERTISE";
	public static String maryEnshrineKey = "MARYENSHRINE";
	public static String informationEnshrineKey = "INFORMATIONENSHRINE";



	// 单例对象
	private static MySharePreference instance = null;

	/**
	 * 返回类的实例
	 */
	public static MySharePreference getInstance() {
		if (instance == null) {
			instance = new MySharePreference();
		}
		return instance;
	}

	private MySharePreference() {
	}

	/**
	 * Missing keys give false, "" or -1; any other type returns null without reading.
	 */
	public synchronized Object getValue(Context context, Class<T> type, String name, String key) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		if (type == Boolean.class) {
			return sharedPreferences.getBoolean(key, false);
		} else if (type == String.class) {
			return sharedPreferences.getString(key, "");
		} else if (type == Integer.class) {
			return sharedPreferences.getInt(key, -1);
		}
		return null;
	}

	public synchronized void putValue(Context context, Class<T> type, String name, String key,
									  Object value) {

		SharedPreferences.Editor editor = context.getSharedPreferences(name,
				Context.MODE_PRIVATE).edit();

		// The value must match type or the cast throws ClassCastException; an unsupported type
		// writes nothing but still commits.
		if (type == Boolean.class) {
			editor.putBoolean(key, (Boolean)value);
		} else if (type == String.class) {
			editor.putString(key, (String)value);
		} else if (type == Integer.class) {
			editor.putInt(key, (Integer)value);
		}

		// commit writes synchronously before returning.
		editor.commit();

	}
}
