/*
 * Extends the response handler to parse a successful body as JSON and pass the result to
 * onSuccessJsonObject or onSuccessJsonArray. The plain onSuccess callback still runs first with
 * the raw text.
 */
package com.minovex.framework.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 对于请求的返回json数据类型的回调，如果返回的是json数组，实现 {@link #onSuccessJsonArray} 方法；返回的是json对象实现 {@link #onSuccessJsonObject}
 * 
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {
	/* 此处回调接口为进行成功时业务处理需要 */

	/** 对于返回结果为json数组的，用此方法获得解析后的实体 */
	public void onSuccessJsonArray(JSONArray jsonArray) {
	}

	/** 对于返回结果为json对象的，用此方法获得解析后的实体 */
	public void onSuccessJsonObject(JSONObject jsonObject) {
	}

	/* 此为对父类中同名方法的覆盖 */
	@Override
	protected void processSuccess(String string) {
		super.processSuccess(string);
		try {
			// A null body parses to an empty string, and a scalar JSON value parses to its own
			// type; neither calls a JSON callback. Syntax errors go to onFailureMessage.
			Object parsed = parseJson(string);
			if (parsed instanceof JSONObject)
				this.onSuccessJsonObject((JSONObject)parsed);
			else if (parsed instanceof JSONArray)
				this.onSuccessJsonArray((JSONArray)parsed);
		} catch (JSONException e) {
			onFailureMessage(e, string);
		}
	}

	/** 解析Json 异常在上层抛出 */
	protected Object parseJson(String json) throws JSONException {
		return json != null ? new JSONTokener(json).nextValue() : "";
	}
}
