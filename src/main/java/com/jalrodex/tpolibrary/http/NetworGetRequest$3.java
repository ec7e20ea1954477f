package com.jalrodex.tpolibrary.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.jalrodex.tpolibrary.utils.JsonParse;
import com.jalrodex.tpolibrary.utils.Logger;
import com.upyun.xxapi.CallBackInterfaceZdy;

import org.apache.http.Header;

/**
 * Parses one TpoWrong: result 1 with it, or result 0 with a message when parsing yields null. A
 * null body skips onResult entirely.
 */
final class NetworGetRequest$3 extends AsyncHttpResponseHandler {
	final CallBackInterfaceZdy callback;


	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		Logger.info("NetworGetRequest", "失败=" + statusCode);
		this.callback.onResult(0);
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		Logger.info("NetworGetRequest", "成功=" + statusCode);
		Logger.error("NetworGetRequestreport read", "成功=" + (responseBody != null ? new String(responseBody) : null));
		if (responseBody != null) {
			final String response = new String(responseBody);
			TpoWrong wrongResult = JsonParse.parseWrongQuestion(response);
			Logger.info("NetworGetRequest", "成功=" + wrongResult);
			if (wrongResult == null) {
				this.callback.onResult(0, "no data for this question id'");
			} else {
				this.callback.onResult(1, wrongResult);
			}
		}
	}

	/**
	 * The parent's onFinish runs first, then status 2.
	 */
	@Override
	public void onFinish() {
		super.onFinish();
		this.callback.onResult(2);
	}

	NetworGetRequest$3(final CallBackInterfaceZdy callback){
		this.callback = callback;
	}
}
