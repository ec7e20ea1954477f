package com.jalrodex.tpolibrary.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpolibrary.bean.TPOInfo;
import com.jalrodex.tpolibrary.utils.JsonParse;
import com.upyun.xxapi.CallBackInterfaceZdy;

import java.util.List;

import org.apache.http.Header;

/**
 * A null parse is reported as status 0, not result 0, so it looks the same as the four-argument
 * override's status.
 */
final class NetworGetRequest$4 extends AsyncHttpResponseHandler {
	final CallBackInterfaceZdy callback;


	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		this.callback.onResult(0);
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (responseBody != null) {
			final String response = new String(responseBody);
			final List<TPOInfo> groupNames = JsonParse.parseTpoGroups(response);
			if (groupNames == null) {
				this.callback.onResult(0);
			} else {
				this.callback.onResult(1, groupNames);
			}
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		this.callback.onResult(2);
	}

	NetworGetRequest$4(final CallBackInterfaceZdy callback){
		this.callback = callback;
	}
}
