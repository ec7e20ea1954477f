/*
 * Single-method callback taking varargs; UploadTask passes an id, a status code and a URL.
 */
package com.upyun.xxapi;

public interface CallBackInterfaceZdy {
	Object onResult(Object... result);
}
