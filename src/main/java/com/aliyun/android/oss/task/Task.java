/*
 * Holds the default service endpoint URL and host as shared static fields.
 */
package com.aliyun.android.oss.task;

public abstract class Task {
	public static String defaultEndpoint = "http://oss.aliyuncs.com";
	public static String defaultHost = "oss.aliyuncs.com";
	
}
