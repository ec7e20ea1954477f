/*
 * Lists four symmetric cipher algorithm names as enum constants and nothing else.
 */
package com.aliyun.android.util;

public class CipherUtil {

	public enum CipherAlgorithm{
		DES,
		AES,
		DESede,
		IDEA
	}

	
	
}
