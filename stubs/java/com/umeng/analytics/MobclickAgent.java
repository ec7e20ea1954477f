/*
 * Stand-in for the umeng analytics SDK's MobclickAgent (not served by any registry):
 * a no-op stand-in whose calls do nothing; only the members the app calls.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Every method here does nothing, unlike the Umeng SDK, which records sessions, pages and events.
 */
public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
