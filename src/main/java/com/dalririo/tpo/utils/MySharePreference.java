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
	private static MySharePreference _instance = null;

	/**
	 * 返回类的实例
	 */
	public static MySharePreference getInstance() {
		if (_instance == null) {
			_instance = new MySharePreference();
		}
		return _instance;
	}

	private MySharePreference() {
	}

	public synchronized Object getValue(Context context, Class<T> class1, String key, String isNotFirstKey) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		if (class1 == Boolean.class) {
			return sharedPreferences.getBoolean(isNotFirstKey, false);
		} else if (class1 == String.class) {
			return sharedPreferences.getString(isNotFirstKey, "");
		} else if (class1 == Integer.class) {
			return sharedPreferences.getInt(isNotFirstKey, -1);
		}
		return null;
	}

	public synchronized void putValue(Context context, Class<T> class1, String key, String isNotFirstKey,
									  Object value) {

		SharedPreferences.Editor editor = context.getSharedPreferences(key,
				Context.MODE_PRIVATE).edit();

		if (class1 == Boolean.class) {
			editor.putBoolean(isNotFirstKey, (Boolean)value);
		} else if (class1 == String.class) {
			editor.putString(isNotFirstKey, (String)value);
		} else if (class1 == Integer.class) {
			editor.putInt(isNotFirstKey, (Integer)value);
		}

		editor.commit();

	}
}
