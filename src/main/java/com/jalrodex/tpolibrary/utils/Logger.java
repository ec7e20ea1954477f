/*
 * With Constant.isDebug set, level is Log.ERROR (6), which passes all four checks, so every call
 * logs. Otherwise level is 1 and nothing is logged.
 */
package com.jalrodex.tpolibrary.utils;

import android.util.Log;

import com.jalrodex.tpolibrary.global.Constant;

/**
 * 自定义输出log标签
 */
public class Logger {
	public static int level = Constant.isDebug ? Log.ERROR : 1;

	public static void debug(String tag, String msg) {
		if (level > Log.INFO) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (level > Log.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (level > Log.VERBOSE) {
			Log.w(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (level > 1) {
			Log.e(tag, msg);
		}
	}
}
