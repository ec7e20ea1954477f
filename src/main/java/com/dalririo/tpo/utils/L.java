/*
 * Thin wrappers over android.util.Log that log only while enabled is true. The untagged methods
 * use the tag way, and logInfoWithTag behaves the same as logTaggedInfo.
 */
package com.dalririo.tpo.utils;

import android.util.Log;

public class L {
	public static boolean enabled = true;

	
	public static void logInfo(String str) {
		if (enabled) {
			Log.i("way", str);
		}
	}

	public static void logInfoWithTag(String tag, String str) {
		if (enabled) {
			Log.i(tag, str);
		}
	}

	public static void logError(String str) {
		if (enabled) {
			Log.e("way", str);
		}
	}

	public static void logTaggedInfo(String tag, String str) {
		if (enabled) {
			Log.i(tag, str);
		}
	}


}
