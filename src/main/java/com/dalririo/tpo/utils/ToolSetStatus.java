/*
 * A lazily created singleton; both methods set the window's status bar to R.color.bg_navigation.
 */
package com.dalririo.tpo.utils;

import android.app.Activity;
import android.os.Build;

import com.dalririo.tpo.R;

/**
 * Colours the status bar like the app's title bars.
 */
public class ToolSetStatus {
	private static ToolSetStatus instance;

	public static ToolSetStatus getInstance() {
		if (instance == null) {
			instance = new ToolSetStatus();
		}
		return instance;
	}

	public void setStatus(Activity activity) {
		// setStatusBarColor exists only from API 21; older devices keep their default bar.
		if (Build.VERSION.SDK_INT >= 21) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.bg_navigation));
		}
	}

	public void setStatusBar(Activity activity) {
		setStatus(activity);
	}
}
