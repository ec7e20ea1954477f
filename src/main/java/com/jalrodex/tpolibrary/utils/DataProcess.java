package com.jalrodex.tpolibrary.utils;

/**
 * String helpers for server values.
 */
public class DataProcess {

	/**
	 * True for null, blank text and the text "null".
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0 || "null".equals(value.trim());
	}

	/**
	 * The part of a URL or path after its last "/".
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
