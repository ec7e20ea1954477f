/*
 * Retrofit error handler that prints each error's stack trace and returns it unchanged. Two static
 * helpers map an error to a message for the user.
 */
package com.jalrodex.tpolibrary.http;

import android.text.TextUtils;

import com.jalrodex.tpolibrary.global.Constant;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Retrofit 错误处理器
 */
public class ServiceApiErrorHandler implements ErrorHandler {

	public static final String TAG = ServiceApiErrorHandler.class
			.getSimpleName();

	@Override
	public Throwable handleError(RetrofitError cause) {
		cause.printStackTrace();
		return cause;
	}
	/**
	 * 根据错误类型获取提示语
	 * 
	 * @param error
	 *            RetrofitError 对象
	 * @return 网络错误时返回网络提示语，否则返回默认提示语
	 */
	public static String getErrorMessage(RetrofitError error) {
		return resolveErrorMessage(error, Constant.serverErrorMessage);
	}
	public static String resolveErrorMessage(RetrofitError error,
			String defaultMessage) {
		String message = defaultMessage;

		// A NETWORK error always gets the fixed no-network text. Any other kind returns
		// defaultMessage, falling back to Constant.serverErrorMessage when that is null or empty.
		if (error.getKind() == RetrofitError.Kind.NETWORK) {
			message = "当前无网络或者网络不给力，请检查网络或稍候再试";
		} else {
			if (TextUtils.isEmpty(message)) {
				message = Constant.serverErrorMessage;
			}
		}

		return message;
	}
}
