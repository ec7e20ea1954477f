/*
 * Formats milliseconds as zero-padded mm:ss: 75000 gives 1 minute 15 seconds, "01:15". A minute
 * count above 10, from 11:00 on, yields "00:00" instead.
 */
package com.jalrodex.tpolibrary.utils;

public class TimeUtil {
	/**
	 * 计时器时间的格式处理
	 */
	public static String formatDuration(int time) {
		int second = time / 1000;
		int min = second / 60;
		second = second - min * 60;
		String sM;
		String sS;
		if (min < 10) {
			sM = "0" + min;
		} else {
			sM = min + "";
		}
		if (second < 10) {
			sS = "0" + second;
		} else {
			sS = second + "";
		}
		String r = sM + ":" + sS;
		try {
			int n = Integer.parseInt(sM);
			if (n > 10) {
				r = "00:00";
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			r = "00:00";
		}
		return r;
	}
}
