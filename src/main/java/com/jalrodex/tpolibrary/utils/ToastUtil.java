/*
 * Shows short toasts in either the system style or a custom layout, and can cancel the custom one.
 * Each method that takes a context does nothing when that context is null.
 */
package com.jalrodex.tpolibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalririo.tpo.R;

/**
 * Toast工具类 可以显示Toast 取消Toast的显示
 */
public class ToastUtil {
	/**
	 * Only showCustomToast stores its toast here, so cancelToast cancels that one and never the
	 * plain toasts from showToast or showNetworkError.
	 */
	static Toast toast=null;
	public ToastUtil(){
	}

	/**
	 * 取消toast显示
	 *
	 */
	public static void cancelToast(){
		if (toast!=null) {
			toast.cancel();
		}
	}
	/**
	 * 显示网络错误Toast
	 *
	 */
	public static void showNetworkError(Context context){
		if (context != null){
		 Toast.makeText(context, "当前无网络或者网络不给力，请检查网络或稍候再试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示Toast
	 *
	 */
	public static void showToast(Context context,String msg){
		if (context != null){
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示自定义 样式的Toast
	 *
	 */
	public static void showCustomToast(Context context, String msg, int duration){
		if (context != null){
			try {
				View view = View.inflate(context, R.layout.sample_toast,null);
				TextView text =(TextView) view.findViewById(R.id.tv_toast);
				text.setText(msg);
				// The Toast object is created once and reused, with a new view, duration and
				// position set on every call; the reused toast keeps the context of the call that
				// created it.
				if(toast == null){
					toast = new Toast(context);
				}
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, SmartScale.dipToPx(context, 120f));
				toast.setView(view);
				toast.setDuration(duration);
				toast.show();
			} catch (Exception e) {
				// Inflation or display errors are logged as a warning, and the toast is skipped.
				Logger.warn("Toast", e+"");
			}
		}
	}

	/**
	 * 显示Toast当msg不为空的时候
	 *
	 */
	public static void showToastIfNotEmpty(Context context,String msg){
		if (context !=null && !TextUtils.isEmpty(msg)){
			showCustomToast(context,msg,Toast.LENGTH_SHORT);
		}
	}
}
