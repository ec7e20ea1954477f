/*
 * Collects request parameters and turns them into an HTTP body. With no file parameters the body
 * is a url-encoded form; otherwise it is a multipart body holding both the string fields and the
 * file streams. Both kinds are held in ConcurrentHashMaps, so keys are unique and a repeated put
 * replaces the earlier value. The order of fields in the body and in toString follows map
 * iteration, not insertion order.
 */
package com.minovex.framework.net;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求数据的参数实体类
 * 
 */

public class RequestParams {
	private static String ENCODING = "UTF-8";
	protected ConcurrentHashMap<String, String> stringParams;
	protected ConcurrentHashMap<String, FileWrapper> fileParams;

	private static class FileWrapper {
		public InputStream inputStream;
		public String fileName;
		public String contentType;

		public String getFileName() {
			// Multipart parts get this placeholder name when no file name was given.
			return this.fileName != null ? this.fileName : "nofilename";
		}
	}

	public RequestParams() {
		init();
	}

	private void init() {
		stringParams = new ConcurrentHashMap<String, String>();
		fileParams = new ConcurrentHashMap<String, FileWrapper>();
	}

	/** 获取该自定义封装的Http请求参数 */
	public HttpEntity getEntity() {
		HttpEntity entity = null;
		if (!fileParams.isEmpty()) {
			SimpleMultipartEntity multipartEntity = new SimpleMultipartEntity();
			entity = multipartEntity;

			for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
				multipartEntity.addPart(entry.getKey(), entry.getValue());
			}

			int i = 0;
			// j is the index of the final entry and i counts every entry, so with three files only
			// the third iteration passes isLast as true.
			int j = fileParams.entrySet().size() - 1;
			for (ConcurrentHashMap.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
				FileWrapper wrapper = entry.getValue();
				if (wrapper.inputStream != null) {
					boolean isLast = false;
					if (i == j)
						isLast = true;
					if (wrapper.contentType != null)
						multipartEntity.addPart(entry.getKey(), wrapper.getFileName(),
							wrapper.inputStream, wrapper.contentType, isLast);
					else
						multipartEntity.addPart(entry.getKey(), wrapper.getFileName(),
							wrapper.inputStream, isLast);
				}
				++i;
			}
		} else {
			try {
				entity = new UrlEncodedFormEntity(getParamsList(), ENCODING);
			} catch (UnsupportedEncodingException e) {
				// After this exception is printed, the method returns null as the entity.
				e.printStackTrace();
			}

		}
		return entity;
	}

	/** 添加自定义的请求参数 */
	public void put(String key, String value) {
		// ConcurrentHashMap rejects null keys and values, so null pairs are skipped here instead
		// of throwing.
		if (key != null && value != null)
			this.stringParams.put(key, value);
	}

	/** 返回列表形式的请求参数 */
	protected List<BasicNameValuePair> getParamsList() {
		List<BasicNameValuePair> result = new LinkedList<BasicNameValuePair>();

		for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
			result.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		return result;
	}

	protected String getParamString() {
		// URL-encodes the same pairs in UTF-8; for example, key q with value "a b" becomes q=a+b.
		return URLEncodedUtils.format(getParamsList(), ENCODING);
	}

	@Override
	public String toString() {
		// Builds a readable, unencoded form such as a=1&b=2&photo=FILE, with each file's contents
		// shown as the word FILE.
		StringBuilder string = new StringBuilder();

		for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
			if (string.length() > 0)
				string.append("&");
			string.append(entry.getKey());
			string.append("=");
			string.append(entry.getValue());
		}

		for (ConcurrentHashMap.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
			if (string.length() > 0)
				string.append("&");
			string.append(entry.getKey());
			string.append("=");
			string.append("FILE");
		}

		return string.toString();
	}
}
