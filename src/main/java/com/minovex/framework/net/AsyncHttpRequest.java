/*
 * Runs one HTTP request on whatever thread executes it and reports progress through an
 * AsyncHttpResponseHandler. When an app context is given, run first checks connectivity. It then
 * sends a start message, executes the request with retries decided by the client's retry handler,
 * and sends finish; the handler turns the response itself into a success or failure message. On
 * failure the finish message is sent before the failure message, so callbacks arrive as start,
 * finish, failure; on success they arrive as start, success, finish.
 */
package com.minovex.framework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

class AsyncHttpRequest implements Runnable {
	private final AbstractHttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final AsyncHttpResponseHandler responseHandler;
	/**
	 * Count of attempts passed to the retry handler. It is a field and is never reset, so a second
	 * run of the same object continues from the earlier count.
	 */
	private int retryCount;
	private Context appContext;

	public AsyncHttpRequest(AbstractHttpClient httpClient, HttpContext httpContext,
		HttpUriRequest httpRequest, AsyncHttpResponseHandler handler, Context appContext) {
		this.client = httpClient;
		this.context = httpContext;
		this.request = httpRequest;
		this.responseHandler = handler;
		this.appContext = appContext;
	}

	private void makeRequest() throws IOException {
		// An interrupt before execute skips the call; an interrupt after it drops the response
		// without notifying the handler.
		if (!Thread.currentThread().isInterrupted()) {
			HttpResponse response = this.client.execute(this.request, this.context);
			if (!Thread.currentThread().isInterrupted() && this.responseHandler != null) {
				this.responseHandler.handleResponse(response);
			}
		}
	}

	private void makeRequestWithRetries() throws ConnectException {
		boolean retry = true;
		IOException lastException = null;
		HttpRequestRetryHandler retryHandler = this.client.getHttpRequestRetryHandler();
		while (retry) {
			try {
				makeRequest();
				return;
			} catch (IOException ex) {
				lastException = ex;
				// The retry handler sees the running count, for example 1 after the first failure
				// and 2 after the second, and decides whether the loop goes on.
				retry = retryHandler.retryRequest(lastException, ++this.retryCount, this.context);
			} catch (NullPointerException ex) {
				// an NPE thrown inside HttpClient is treated like an IOException so it can be retried
				lastException = new IOException("NPE in HttpClient" + ex.getMessage());
				retry = retryHandler.retryRequest(lastException, ++this.retryCount, this.context);
			}
		}
		// Once retries stop, the last cause is wrapped in a ConnectException, an IOException
		// subtype that run catches.
		ConnectException connectException = new ConnectException();
		connectException.initCause(lastException);
		throw connectException;
	}

	// 判断当前网络是否连接
	public boolean isNetworkAvailable() {
		if (appContext != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager)appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network this is null, which counts as unavailable.
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				return activeNetworkInfo.isAvailable();// 返回当前网络是否连接
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public void run() {
		if (this.appContext == null) {
			try {
				if (this.responseHandler != null) {
					this.responseHandler.sendStartMessage();
				}
				makeRequestWithRetries();
				if (this.responseHandler != null) {
					this.responseHandler.sendFinishMessage();
				}
			} catch (IOException exception) {
				if (this.responseHandler != null) {
					this.responseHandler.sendFinishMessage();
					this.responseHandler.sendFailureMessage(exception, null);
				}
			}

		} else {
			if (isNetworkAvailable()) {// 判断网络是否连接 连线发送请求

				try {
					if (this.responseHandler != null) {
						this.responseHandler.sendStartMessage();
					}
					makeRequestWithRetries();
					if (this.responseHandler != null) {
						this.responseHandler.sendFinishMessage();
					}
				} catch (IOException exception) {
					if (this.responseHandler != null) {
						this.responseHandler.sendFinishMessage();
						this.responseHandler.sendFailureMessage(exception, null);
					}
				}
			} else {
				if (this.responseHandler != null && appContext != null)
					this.responseHandler.sendNoNetworkMessage(this.appContext);

			}
		}
	}
}
