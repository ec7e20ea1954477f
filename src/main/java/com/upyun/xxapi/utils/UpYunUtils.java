/*
 * Builds the two form-upload values. makePolicy puts the save key, expiration, bucket and content
 * MD5 into a JSON object and base64-encodes its UTF-8 bytes. signature hashes a string with md5,
 * which turns the 16 digest bytes into lowercase hex.
 */
package com.upyun.xxapi.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Policy and signature for UpYun's form upload API.
 */
public class UpYunUtils {

	/**
	 * The policy: the base64 of the JSON {"save-key","expiration","bucket","content-md5"}.
	 */
	public static String makePolicy(String saveKey, long expiration, String bucket, String contentMd5)
			throws JSONException, UnsupportedEncodingException {
		JSONObject obj = new JSONObject();
		obj.put("save-key", saveKey);
		obj.put("expiration", expiration);
		obj.put("bucket", bucket);
		obj.put("content-md5", contentMd5);
		// NO_WRAP keeps the base64 text on one line with no line breaks inside it.
		return Base64.encodeToString(obj.toString().getBytes("UTF-8"), Base64.NO_WRAP);
	}

	/** The signature of "policy&secret": its md5 in hex. */
	public static String signature(String source) throws UnsupportedEncodingException {
		return md5(source.getBytes("UTF-8"));
	}

	/** The md5 of the bytes as 32 lowercase hex digits. */
	public static String md5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into 0 to 255, so %02x always gives two
				// digits: byte -1 gives "ff" and byte 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to be reached.
			throw new RuntimeException(e);
		}
	}
}
