package com.jalrodex.tpolibrary.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpolibrary.bean.TPOExerciseInfo;
import com.jalrodex.tpolibrary.utils.JsonParse;
import com.upyun.xxapi.CallBackInterfaceZdy;

import java.util.List;

import org.apache.http.Header;

/**
 * Parses exercise infos. A null parse becomes status 0, the same code the four-argument override
 * reports, so callers cannot tell the two apart.
 */
final class NetworGetRequest$5 extends AsyncHttpResponseHandler {
	final CallBackInterfaceZdy callback;


	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		this.callback.onResult(0);
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (responseBody != null) {
			final String response = new String(responseBody);
			final List<TPOExerciseInfo> answerList = JsonParse.parseExerciseInfos(response);
			if (answerList == null) {
				this.callback.onResult(0);
			} else {
				this.callback.onResult(1, answerList);
			}
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		this.callback.onResult(2);
	}

	NetworGetRequest$5(final CallBackInterfaceZdy callback){
		this.callback = callback;
	}
}
