package com.jalrodex.tpolibrary.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.upyun.xxapi.CallBackInterfaceZdy;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers only the question's content string, as result 1.
 */
final class NetworGetRequest$6 extends AsyncHttpResponseHandler {
	final CallBackInterfaceZdy callback;


	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		this.callback.onResult(0);
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		try {
			if (responseBody != null) {
				final String response = new String(responseBody);
				final JSONObject jsonObject = new JSONObject(response);
				// Without a tpo_question key, the callback gets no result.
				if (jsonObject.has("tpo_question")) {
					String content = "";
					final JSONObject questionObject = jsonObject.getJSONObject("tpo_question");
					// org.json's getString returns a JSON null as the text "null". That text, or
					// blank text, leaves content as "". A missing key throws and ends in status 0.
					if (questionObject.getString("content") != null && !"null".equals(questionObject.getString("content")) && questionObject.getString("content").toString().trim().length() != 0) {
						content = questionObject.getString("content");
					}
					this.callback.onResult(1, content);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.callback.onResult(0);
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		this.callback.onResult(2);
	}

	NetworGetRequest$6(final CallBackInterfaceZdy callback){
		this.callback = callback;
	}
}
