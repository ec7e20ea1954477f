/*
 * Opens MainActivity from the given context with a plain explicit Intent and no extra flags.
 */
package com.dalririo.tpo.utils;

import android.content.Context;
import android.content.Intent;

import com.dalririo.tpo.activity.MainActivity;

public class PageTools {

	public static void startMainActivity(Context context) {

		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}
}
