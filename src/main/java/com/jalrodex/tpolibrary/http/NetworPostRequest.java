/*
 * Posts the answers to one finished question set to Constant.saveResultsUrl as a JSON body. It
 * turns the reply into a TpoWrong that describes the next question. Each answer becomes a
 * question_results entry holding section_number, is_correct (1 or 2) and answer. Which sections
 * get 2 is read from shared GlobleParameters state when the method runs: wrongSectionList for
 * reading (type 1) and the keys of wrongAnswersMap for listening (type 2). SaveResultsHandler
 * reports 0, or 1 with the TpoWrong, and then 2 when the request finishes.
 */
package com.jalrodex.tpolibrary.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.utils.Logger;
import com.upyun.xxapi.CallBackInterfaceZdy;
import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.utils.L;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworPostRequest {

	/**
	 *  questionType 判断当前测试的类型  2 是听力   1阅读
	 */
	@SuppressWarnings("deprecation")
	public static void postQuestionResults(final Context context, String questionRate,
			String questionId, int size, int questionType, List<String> answers,
			final CallBackInterfaceZdy handler) {
		// A null answer list sends nothing and never calls the handler. Otherwise it must hold
		// at least size answers, or get(i) throws.
		if (answers != null) {
			// These are declared outside the try. If a JSONException is thrown before headers and
			// entity are set, they stay null, and the post below runs anyway.
			JSONObject resultsObj = null;
			BasicHeader[] headers = null;
			StringEntity entity = null;
			try {
				resultsObj = new JSONObject();
				resultsObj.put("question_id", questionId);
				resultsObj.put("rate", questionRate);
				JSONArray results = new JSONArray();
				// 此处添加 阅读 判断是第一次答题还是复听情况
				// 0代表的是第一次答题的情况，此时 is_coreect ， 答对是 1 答错 是 2 ， 1 代表的是 复听 is_coreect
				// 答对时是1 答错是 2 。
				if(questionType == 1){
					// With an empty list, every section is sent as correct. For example, size 3
					// sends sections 0, 1 and 2, each with is_correct 1.
					if(GlobleParameters.wrongSectionList.size() == 0){// 如果== 0代表是第一次答题的情况
						for (int i = 0; i < size; i++) {
							JSONObject result = new JSONObject();
							result.put("section_number", i);
							result.put("is_correct", 1);
							result.put("answer", answers.get(i));
							results.put(result);
						}
					} else{// 复听的情况，手动修改答案的情况
						// In this branch a section whose index is in wrongSectionList gets 2. For
						// example, a list of [1] with size 3 gives is_correct 1, 2, 1. contains(i)
						// boxes i, so it compares by value.
						for (int i = 0; i < size; i++) {
							JSONObject result = new JSONObject();
							// 此时判断当前题库中，是否存在我的这段错误记录
							if(GlobleParameters.wrongSectionList.contains(i)){
								result.put("section_number", i);
								result.put("is_correct", 2);
								result.put("answer",answers.get(i));
							}else{
								result.put("section_number", i);
								result.put("is_correct", 1);
								result.put("answer",answers.get(i));
							}
							results.put(result);
						}
					}
				} else if(questionType == 2){ // 听力恢复现场的情况
					// Listening uses the keys of wrongAnswersMap in place of wrongSectionList,
					// with the same encoding. Only the keys matter here; the stored answer lists
					// are ignored.
					if(GlobleParameters.wrongAnswersMap.size() == 0){// 如果== 0代表是第一次答题的情况
						for (int i = 0; i < size; i++) {
							JSONObject result = new JSONObject();
							result.put("section_number", i);
							result.put("is_correct", 1);
							result.put("answer", answers.get(i));
							results.put(result);
						}
					} else{// 复听的情况，手动修改答案的情况
						for (int i = 0; i < size; i++) {
							JSONObject result = new JSONObject();
							// 此时判断当前题库中，是否存在我的这段错误记录
							if(GlobleParameters.wrongAnswersMap.containsKey(i)){
								result.put("section_number", i);
								result.put("is_correct", 2);
							} else {
								result.put("section_number", i);
								result.put("is_correct", 1);
							}
							result.put("answer",answers.get(i));
							results.put(result);
						}
					}
				}
				// For a questionType other than 1 or 2, no branch fills results, so
				// question_results is posted as an empty array.
				resultsObj.put("question_results", results);
				String contents = resultsObj.toString();
				Logger.info("NetworPostRequest", "contents=" + contents);
				// The user name is read as the body is built. Accept and the body's content type
				// both declare JSON.
				headers = new BasicHeader[] {
						new BasicHeader("Accept", "application/json"),
						new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName()), new BasicHeader("fromType", "android") };
				// The body is encoded as UTF-8 so that non-ASCII answer text reaches the server
				// intact.
				entity = new StringEntity(contents, HTTP.UTF_8);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			TPOAppclication.getInstance().httpClient.post(context,
					Constant.saveResultsUrl, headers, entity,
					"application/json", new SaveResultsHandler(handler));
		}

	}

	static final class SaveResultsHandler extends AsyncHttpResponseHandler {
		final CallBackInterfaceZdy callback;


		@Override
		public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
			this.callback.onResult(0);
		}

		@Override
		public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
			// Only an exact 200 counts. For example, a 201 reply is reported as 0, even though it
			// reached onSuccess.
			if (statusCode == 200) {
				if (responseBody != null) {
					final String results = new String(responseBody);
					L.logTaggedInfo("result:", results);
					try {
						final JSONObject objects = new JSONObject(results);
						final TpoWrong wrong = new TpoWrong();
						// If is_last_question is absent, a TpoWrong with default fields is still
						// sent with status 1.
						if (objects.has("is_last_question")) {
							final boolean is_last_question = objects.getBoolean("is_last_question");
							wrong.setIs_last_question(is_last_question);
							if (!is_last_question) {
								// The next_* fields are filled only when more questions remain.
								// optInt and optString give 0 and empty text for missing keys, so
								// a partial reply does not throw.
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

		SaveResultsHandler(final CallBackInterfaceZdy callback){
			this.callback = callback;
		}
	}
}
