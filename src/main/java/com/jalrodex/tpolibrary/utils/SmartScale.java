package com.jalrodex.tpolibrary.utils;

import android.content.Context;

/**
 * Converts design sizes (dp) to pixels for the current screen.
 */
public class SmartScale {

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, int dp) {
		return dipToPx(context, dp);
	}

	/**
	 * A size in dp scaled to pixels: 400 gives 600 at density 1.5.
	 */
	public static int getScaledSize(Context context, float size) {
		return dipToPx(context, size);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
