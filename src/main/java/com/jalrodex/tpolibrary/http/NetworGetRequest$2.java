package com.jalrodex.tpolibrary.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpolibrary.bean.TpoExerciseTypeInfo;
import com.jalrodex.tpolibrary.utils.JsonParse;
import com.jalrodex.tpolibrary.utils.Logger;
import com.upyun.xxapi.CallBackInterfaceZdy;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Parses exercise types: result 1 with the list, or result 0 with a message on a null parse. A
 * null body produces no result call.
 */
final class NetworGetRequest$2 extends AsyncHttpResponseHandler {
	final CallBackInterfaceZdy callback;


	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		Logger.info("NetworGetRequest", "失败=" + statusCode);
		this.callback.onResult(0);
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		Logger.info("NetworGetRequest", "成功=" + statusCode);
		if (responseBody != null) {
			final String response = new String(responseBody);
			ArrayList<TpoExerciseTypeInfo> readGroupLIst = JsonParse.parseExerciseTypes(response);
			if (readGroupLIst == null) {
				this.callback.onResult(0, "no data for this group id'");
			} else {
				this.callback.onResult(1, readGroupLIst);
			}
		}
	}

	/**
	 * The parent's onFinish runs before status 2 is reported.
	 */
	@Override
	public void onFinish() {
		super.onFinish();
		this.callback.onResult(2);
	}

	NetworGetRequest$2(final CallBackInterfaceZdy callback){
		this.callback = callback;
	}
}
