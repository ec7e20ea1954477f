package com.minovex.framework.net;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;

/**
 * 异步Http客户端：每个请求作为 {@link AsyncHttpRequest} 在线程池中执行，结果通过 handler 回调。
 */
public class AsyncHttpClient {
	private static final int TIMEOUT = 15 * 1000;
	private static final ExecutorService threadPool = Executors.newCachedThreadPool();

	private final DefaultHttpClient httpClient;

	public AsyncHttpClient() {
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager());
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT);
	}

	/** GET请求 */
	public void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		sendRequest(new HttpGet(url), responseHandler, context);
	}

	/** POST请求，参数作为请求体发送 */
	public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		HttpPost post = new HttpPost(url);
		if (params != null)
			post.setEntity(params.getEntity());
		sendRequest(post, responseHandler, context);
	}

	protected void sendRequest(HttpUriRequest request, AsyncHttpResponseHandler responseHandler, Context context) {
		threadPool.submit(new AsyncHttpRequest(httpClient, new BasicHttpContext(), request, responseHandler, context));
	}
}
