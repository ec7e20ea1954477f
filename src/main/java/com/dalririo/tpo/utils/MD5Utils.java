/*
 * Returns the MD5 digest of a string as 32 lower-case hex characters and also logs it; returns
 * null if the MD5 algorithm is unavailable.
 */
package com.dalririo.tpo.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	public static String encryptMd5(String s) {
		String result=null;
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		
		try {
			// Encodes with the platform default charset; s must not be null.
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Each byte gives two digits, high nibble first; the & 0xf discards the sign
				// extension, so byte 0xA3 gives "a3".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			L.logTaggedInfo("=md5==", new String(str));
			result = new String(str);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;

	}
}
