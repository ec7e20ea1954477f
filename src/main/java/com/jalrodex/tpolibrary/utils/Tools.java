package com.jalrodex.tpolibrary.utils;

import android.os.Environment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Tools {

	/**
	 * Rounds to two decimals with a dot in any locale and drops a zero fraction: 3.5f gives
	 * "3.50", and 2f gives "2".
	 */
	public static String formatFloat(float f) {
		String re = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(f);
		if (Integer.parseInt(re.substring(re.lastIndexOf(".") + 1)) == 0) {
			return re.substring(0, re.lastIndexOf("."));
		}
		return re;
	}

	public static String withStorageCheck(String string) {
		if (isExternalStorageMounted()) {
			return string;
		}

		return string;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
