package com.jalrodex.tpolibrary.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpolibrary.bean.TpoType;
import com.jalrodex.tpolibrary.utils.JsonParse;
import com.jalrodex.tpolibrary.utils.Logger;
import com.upyun.xxapi.CallBackInterfaceZdy;

import java.util.List;

import org.apache.http.Header;

/**
 * Maps a TpoType reply onto the callback: result 1 with the list, or result 0 with a message when
 * parsing yields null. A null body produces no result call.
 */
final class NetworGetRequest$1 extends AsyncHttpResponseHandler {
	final CallBackInterfaceZdy callback;


	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Logger.info("NetworGetRequest", "失败=" + statusCode);
		this.callback.onResult(0);
	}

	@Override
	public void onSuccess(int statusCode,Header[] headers,byte[] responseBody){
		Logger.error("NetworGetRequest", "成功=" + statusCode);
		Logger.error("NetworGetRequest", "成功=" + (responseBody != null ? new String(responseBody) : null));
		if (responseBody != null) {
			String response = new String(responseBody);
			List<TpoType> readGroupLIst = JsonParse.parseTpoTypes(response);
			if (readGroupLIst == null) {
				callback.onResult(0, "no data for this group id'");
			} else {
				callback.onResult(1, readGroupLIst);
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

	NetworGetRequest$1(final CallBackInterfaceZdy callback){
		this.callback = callback;
	}
}
