/*
 * Wraps a string's bytes, encoded with the platform default charset, in an in-memory stream. The
 * validated variant returns null for null, empty or whitespace-only text.
 */
package com.jalrodex.tpolibrary.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ToolsFile {

	public static InputStream toInputStream(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	public static InputStream toValidatedInputStream(String s) {
		if (null != s && !s.trim().equals("")) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(s.getBytes());
				// Closing a ByteArrayInputStream has no effect, so the returned stream can still
				// be read.
				bais.close();
				return bais;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
