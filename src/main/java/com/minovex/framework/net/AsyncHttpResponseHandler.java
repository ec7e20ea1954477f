/*
 * Turns an HTTP response and the request's lifecycle events into callbacks that subclasses
 * override. Each event becomes a Message with a code (0 success, 1 failure, 2 start, 3 finish, 4
 * no network). The message is posted to a Handler bound to the constructing thread's Looper, or is
 * dispatched directly on the calling thread when the constructing thread had no Looper.
 * dispatchMessage maps the codes back to processSuccess (which calls onSuccess), onFailureMessage,
 * onStart then onPrepare, onFinish and onNetworkUnavailable.
 */
package com.minovex.framework.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * <p>简单的回调实体，网络请求完成后的回调采用实现该类的方法。</p>
 */
public class AsyncHttpResponseHandler {
	/** 该类的消息机制 */
	private Handler handler;// 消息处理器

	/**
	 * 默认的构造函数，仅当前线程有Looper时才创建消息处理器，否则消息直接在调用线程中分发。
	 */
	public AsyncHttpResponseHandler() {
		if (Looper.myLooper() != null) {
			// The no-argument Handler binds to the current thread's Looper, so when this object is
			// built on the main thread every posted callback runs there, even though requests run
			// on a worker.
			handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					AsyncHttpResponseHandler.this.dispatchMessage(message);
				}
			};
		}
	}

	/** 获取消息函数的内部实现 */
	protected Message obtainMessage(int what, Object obj) {
		Message message;
		if (this.handler != null) {
			// Taking the message from the handler reuses pooled instances and sets the message's
			// target to this handler.
			message = this.handler.obtainMessage(what, obj);
		} else {
			message = new Message();
			message.what = what;
			message.obj = obj;
		}
		return message;
	}

	/** 网络请求之前回调 */
	public void onPrepare() {

	}

	/** 当前网络不可用 */
	public void onNetworkUnavailable(Context context) {
		Toast.makeText(context, "\u7f51\u7edc\u672a\u8fde\u63a5", Toast.LENGTH_SHORT).show();
	}

	/** 消息的分发函数 */
	protected void dispatchMessage(Message message) {
		switch (message.what) {
			case 0:
				processSuccess((String)message.obj);
				break;
			case 1:
				// The failure payload is the two-element array built in sendFailureMessage: index
				// 0 holds the throwable and index 1 the custom message, which may be null.
				Object[] failureArgs = (Object[])message.obj;
				handleFailure((Throwable)failureArgs[0], (String)failureArgs[1]);
				break;
			case 2:
				onStart();
				onPrepare();
				break;
			case 3:
				onFinish();
				break;
			case 4:
				onNetworkUnavailable((Context)message.obj);
				break;
		}
	}

	/** 网络请求访问成功的回调 */
	public void onSuccess(String string) {
	}

	/** 网络请求失败的回调 */
	public void onFailure(Throwable throwable) {
	}

	/** 网络请求失败的回调 errorMessage为自定义信息 */
	public void onFailureMessage(Throwable throwable, String errorMessage) {
		// The default drops the custom message and forwards only the throwable.
		onFailure(throwable);
	}

	/**
	 * The body is buffered and read as UTF-8 before the status is checked; an answer without a
	 * body (204) leaves it null, which processSuccess reports as a failure. Any status of 300 or
	 * above reports failure with "server error" plus the code, for example "server error404".
	 */
	void handleResponse(HttpResponse response) {
		StatusLine statusLine = response.getStatusLine();
		String body = null;
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null)
				entity = new BufferedHttpEntity(entity);
			body = entity != null ? EntityUtils.toString(entity, "UTF-8") : null;
		} catch (IOException e) {
			sendFailureMessage(e, "io error");
		}
		if (statusLine.getStatusCode() >= 300)
			sendFailureMessage(new HttpResponseException(statusLine.getStatusCode(),
				statusLine.getReasonPhrase()), "server error" + statusLine.getStatusCode());
		else {
			sendSuccessMessage(body);
		}
	}

	/** 网络请求开始之前回调 */
	public void onStart() {
	}

	/** 当前网络不可用的消息 */
	protected void sendNoNetworkMessage(Context context) {
		sendMessage(obtainMessage(4, context));
	}

	/**
	 * Without a handler the callback runs synchronously on the caller's thread, which for
	 * AsyncHttpRequest is the worker.
	 */
	protected void sendMessage(Message message) {
		if (this.handler != null) {
			this.handler.sendMessage(message);
		} else {
			dispatchMessage(message);
		}
	}

	/**
	 * 通过handler发送成功的消息
	 * 
	 * @param response
	 */
	protected void sendSuccessMessage(String response) {
		sendMessage(obtainMessage(0, response));
	}

	/***
	 * 通过handler发送失败的消息
	 * 
	 * @param throwable
	 * @param errorMessage
	 */
	protected void sendFailureMessage(Throwable throwable, String errorMessage) {
		sendMessage(obtainMessage(1, (new Object[] {
			throwable, errorMessage
		})));
	}

	/** 网络请求开始完成之后的回调 */
	public void onFinish() {
	}

	protected void processSuccess(String string) {
		if (string != null && string.startsWith("\uFEFF")) {
			string = string.substring(1); // Remove UTF-8 BOM
		}

		try {
			StringBuilder text = new StringBuilder("");
			// A null body throws here, and the catch passes that exception with a null message to
			// onFailureMessage. Exceptions thrown by an overriding onSuccess are reported the same
			// way, together with the received text.
			char[] chars = string.toCharArray();
			for (int i = 0, j = chars.length; i < j; i++) {
				if (chars[i] < 65000 * 10) {
					text.append(chars[i]);
				}
			}
			this.onSuccess(text.toString());
		} catch (Exception e) {
			onFailureMessage(e, string);
		}
	}

	protected void handleFailure(Throwable throwable, String errorMessage) {
		onFailureMessage(throwable, errorMessage);
	}

	protected void sendStartMessage() {
		sendMessage(obtainMessage(2, null));
	}

	protected void sendFinishMessage() {
		// Prints to standard output on every finish, before the message is queued.
		System.out.println("finish");
		sendMessage(obtainMessage(3, null));
	}
}
