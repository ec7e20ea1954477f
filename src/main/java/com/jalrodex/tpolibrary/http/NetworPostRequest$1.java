package com.jalrodex.tpolibrary.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.upyun.xxapi.CallBackInterfaceZdy;
import com.dalririo.tpo.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the save reply into a TpoWrong delivered as result 1. A non-200 status, a null body or a
 * parse error reports status 0 instead.
 */
final class NetworPostRequest$1 extends AsyncHttpResponseHandler {
	final CallBackInterfaceZdy callback;


	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		this.callback.onResult(0);
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (statusCode == 200) {
			if (responseBody != null) {
				final String results = new String(responseBody);
				L.logTaggedInfo("result:", results);
				try {
					final JSONObject objects = new JSONObject(results);
					final TpoWrong wrong = new TpoWrong();
					// Without is_last_question, a TpoWrong with no fields set here is still
					// delivered. getBoolean throws on a non-boolean value, which ends in status 0.
					if (objects.has("is_last_question")) {
						final boolean is_last_question = objects.getBoolean("is_last_question");
						wrong.setIs_last_question(is_last_question);
						if (!is_last_question) {
							// The opt getters yield 0 or "" for missing keys instead of throwing,
							// so a partial next-question block still succeeds.
							final int next_question_id = objects.optInt("next_question_id");
							final String next_audio_url = objects.optString("next_audio_url");
							final int next_group_id = objects.optInt("next_group_id");
							final String next_type_name = objects.optString("next_type_name");
							final String next_rate = objects.optString("next_rate");
							final String next_group_name = objects.optString("next_group_name");
							wrong.setNext_question_id(next_question_id);
							wrong.setNext_type_name(next_type_name);
							wrong.setNext_rate(next_rate);
							wrong.setNext_group_name(next_group_name);
							wrong.setNext_group_id(next_group_id);
							wrong.setNext_audio_url(next_audio_url);
						}
					}
					this.callback.onResult(1, wrong);
				} catch (JSONException e) {
					e.printStackTrace();
					this.callback.onResult(0);
				}
			} else {
				this.callback.onResult(0);
			}
		} else {
			this.callback.onResult(0);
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

	NetworPostRequest$1(final CallBackInterfaceZdy callback){
		this.callback = callback;
	}
}
