/*
 * Wraps GET calls to the TPO server. Each static method builds query parameters and hands them to
 * the application's shared httpClient, together with a handler that parses the reply through
 * JsonParse. Each handler reports to the caller's CallBackInterfaceZdy through onResult with a
 * status: 0 for failure or a reply that cannot be parsed, 1 with the parsed data, and 2 from
 * onFinish. The library calls onFinish after the success or failure callback, so 2 comes last.
 * When the body is null, onSuccess reports nothing, so the caller sees only the 2.
 */
package com.jalrodex.tpolibrary.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tpolibrary.bean.TPOExerciseInfo;
import com.jalrodex.tpolibrary.bean.TPOInfo;
import com.jalrodex.tpolibrary.bean.TpoExerciseTypeInfo;
import com.jalrodex.tpolibrary.bean.TpoType;
import com.jalrodex.tpolibrary.bean.TpoWrong;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.jalrodex.tpolibrary.utils.JsonParse;
import com.jalrodex.tpolibrary.utils.Logger;
import com.upyun.xxapi.CallBackInterfaceZdy;
import com.dalririo.tpo.application.TPOAppclication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request sends the current user name from GlobleParameters.userInfo as the Authorization
 * header. The name is read when the method runs, and each request gets its own handler, one of
 * the nested classes below.
 */
public class NetworGetRequest {

	/**
	 * The URL comes from the caller, not from Constant. The only query is tpo_type, and
	 * TpoGroupsHandler parses the reply as a list of TPOInfo.
	 */
	public static void requestResults(final Context context, final String url, final int type,
			final CallBackInterfaceZdy handler) {
		BasicHeader[] headers = { new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName()) };
		RequestParams params = new RequestParams();
		params.put("tpo_type", type);
		TPOAppclication.getInstance().httpClient.get(context, url, headers, params,
				new TpoGroupsHandler(handler));
	}

	/**
	 * 获取阅读题目列表
	 * 
	 * @param type
	 *            题目类型
	 */
	public static void requestQuestionList(final Context context, final int type, final CallBackInterfaceZdy handler) {
		BasicHeader[] headers = { new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName()) };
		RequestParams params = new RequestParams();
		// The type goes out as question_type to the fixed Constant.readQuestionsUrl, and the reply
		// is parsed as TpoExerciseTypeInfo entries.
		params.put("question_type", type);
		params.put("from_type", "android");
		TPOAppclication.getInstance().httpClient.get(context, Constant.readQuestionsUrl, headers, params,
				new ExerciseTypesHandler(handler));
	}
	/**
	 * Queries Constant.groupMessagesUrl with the tpo type, the group id and a fixed from value of
	 * 2. TpoTypesHandler turns the reply into a TpoType list.
	 */
	public static void requestGroupMessages(final Context context, int tpo_type, String group_id, final CallBackInterfaceZdy handler) {
		BasicHeader[] headers = { new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName()) };
		RequestParams params = new RequestParams();
		params.put("tpo_type", tpo_type);
		params.put("group_id", group_id);
		params.put("from",2);
		TPOAppclication.getInstance().httpClient.get(context, Constant.groupMessagesUrl, headers, params,
				new TpoTypesHandler(handler));
	}
	/**
	 * 错题列表获取列表
	 * 
	 * @param url
	 *            请求路径
	 */
	public static void requestWrongList(final Context context,String url, final int type, final CallBackInterfaceZdy handler) {
		BasicHeader[] headers = { new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName()) };
		// from_type is the only query parameter; the type argument is not put into the request.
		// The reply from the caller's url is parsed as TPOExerciseInfo entries.
		RequestParams params = new RequestParams();
		params.put("from_type", "android");
		TPOAppclication.getInstance().httpClient.get(context, url, headers, params,
				new ExerciseInfosHandler(handler));
	}
	/**
	 * 获取错误提的具体信息
	 * 
	 * @param context
	 * @param questionId
	 * @param handler
	 */
	public static void requestWrongResult(final Context context, final int questionId, final CallBackInterfaceZdy handler) {
		BasicHeader[] headers = { new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName()) };
		// Asks Constant.resultsUrl about a single question, with fixed from and equipment values.
		// WrongResultHandler turns the reply into one TpoWrong.
		RequestParams params = new RequestParams();
		params.put("question_id", questionId);
		params.put("from",4);
		params.put("equipment", "android");
		TPOAppclication.getInstance().httpClient.get(context, Constant.resultsUrl, headers, params,
				new WrongResultHandler(handler));
	}
	/**
	 * 获取题目信息，题目id
	 * 
	 * @param context
	 * @param questionId
	 * @param handler
	 */
	public static void requestQuestionContent(final Context context,String url,String questionId, final CallBackInterfaceZdy handler) {
		Header[] headers = { new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName()) };
		// Requests one question's content from the caller's url with new_version set to 1. The
		// handler passes back only the content text, not a parsed bean.
		RequestParams params = new RequestParams();
		params.put("question_id", questionId);
		params.put("new_version", 1);
		TPOAppclication.getInstance().httpClient.get(context, url, headers, params,
				new QuestionContentHandler(handler));
	}

	/**
	 * A null parse is reported as status 0, so it looks the same as the four-argument override's
	 * status.
	 */
	static final class TpoGroupsHandler extends AsyncHttpResponseHandler {
		/**
		 * Receives every status this handler reports. The non-null list goes out with status 1.
		 */
		final CallBackInterfaceZdy callback;


		@Override
		public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
			this.callback.onResult(0);
		}

		@Override
		public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
			// Without a body neither 0 nor 1 is sent; only the 2 from onFinish reaches the caller.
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
			// Runs on success and on failure alike, so 2 is the one status a caller can count on
			// for every request.
			this.callback.onResult(2);
		}

		TpoGroupsHandler(final CallBackInterfaceZdy callback){
			this.callback = callback;
		}
	}

	static final class ExerciseTypesHandler extends AsyncHttpResponseHandler {
		final CallBackInterfaceZdy callback;


		@Override
		public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
			Logger.info("NetworGetRequest", "失败=" + statusCode);
			// Failure carries no message here, unlike a failed parse in onSuccess, which adds one.
			this.callback.onResult(0);
		}

		@Override
		public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
			Logger.info("NetworGetRequest", "成功=" + statusCode);
			if (responseBody != null) {
				final String response = new String(responseBody);
				ArrayList<TpoExerciseTypeInfo> exerciseTypes = JsonParse.parseExerciseTypes(response);
				// A null parse reports 0 together with an explanatory string rather than a bare 0,
				// so callers must accept both forms of status 0.
				if (exerciseTypes == null) {
					this.callback.onResult(0, "no data for this group id'");
				} else {
					this.callback.onResult(1, exerciseTypes);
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

		ExerciseTypesHandler(final CallBackInterfaceZdy callback){
			this.callback = callback;
		}
	}

	static final class TpoTypesHandler extends AsyncHttpResponseHandler {
		final CallBackInterfaceZdy callback;


		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Logger.info("NetworGetRequest", "失败=" + statusCode);
			this.callback.onResult(0);
		}

		@Override
		public void onSuccess(int statusCode,Header[] headers,byte[] responseBody){
			// Logs the status and the whole body text at error level before parsing.
			Logger.error("NetworGetRequest", "成功=" + statusCode);
			Logger.error("NetworGetRequest", "成功=" + (responseBody != null ? new String(responseBody) : null));
			if (responseBody != null) {
				String response = new String(responseBody);
				List<TpoType> tpoTypes = JsonParse.parseTpoTypes(response);
				// As in ExerciseTypesHandler, a null parse sends 0 with a message string, and a
				// list sends 1.
				if (tpoTypes == null) {
					callback.onResult(0, "no data for this group id'");
				} else {
					callback.onResult(1, tpoTypes);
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

		TpoTypesHandler(final CallBackInterfaceZdy callback){
			this.callback = callback;
		}
	}

	static final class ExerciseInfosHandler extends AsyncHttpResponseHandler {
		final CallBackInterfaceZdy callback;


		@Override
		public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
			this.callback.onResult(0);
		}

		@Override
		public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
			if (responseBody != null) {
				final String response = new String(responseBody);
				final List<TPOExerciseInfo> exerciseInfos = JsonParse.parseExerciseInfos(response);
				// Here a null parse sends a bare 0, as TpoGroupsHandler does.
				if (exerciseInfos == null) {
					this.callback.onResult(0);
				} else {
					this.callback.onResult(1, exerciseInfos);
				}
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			this.callback.onResult(2);
		}

		ExerciseInfosHandler(final CallBackInterfaceZdy callback){
			this.callback = callback;
		}
	}

	static final class WrongResultHandler extends AsyncHttpResponseHandler {
		final CallBackInterfaceZdy callback;


		@Override
		public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
			Logger.info("NetworGetRequest", "失败=" + statusCode);
			this.callback.onResult(0);
		}

		@Override
		public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
			Logger.info("NetworGetRequest", "成功=" + statusCode);
			// Logs the raw body before parsing, so the reply can be checked against what
			// parseWrongQuestion returned.
			Logger.error("NetworGetRequestreport read", "成功=" + (responseBody != null ? new String(responseBody) : null));
			if (responseBody != null) {
				final String response = new String(responseBody);
				TpoWrong wrongResult = JsonParse.parseWrongQuestion(response);
				Logger.info("NetworGetRequest", "成功=" + wrongResult);
				// The result is a single TpoWrong, not a list. Null sends 0 with a message.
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

		WrongResultHandler(final CallBackInterfaceZdy callback){
			this.callback = callback;
		}
	}

	static final class QuestionContentHandler extends AsyncHttpResponseHandler {
		final CallBackInterfaceZdy callback;


		@Override
		public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
			this.callback.onResult(0);
		}

		@Override
		public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
			// A JSONException from the parsing below is caught and turned into status 0.
			try {
				if (responseBody != null) {
					final String response = new String(responseBody);
					final JSONObject jsonObject = new JSONObject(response);
					// A reply without a tpo_question key sends neither 0 nor 1; the caller sees
					// only 2.
					if (jsonObject.has("tpo_question")) {
						String content = "";
						final JSONObject questionObject = jsonObject.getJSONObject("tpo_question");
						// getString turns a JSON null into the text "null", so that text and blank
						// content both leave content empty. For example, "  " is sent as "" with
						// status 1. If the content key is missing, getString throws and the catch
						// sends 0.
						if (questionObject.getString("content") != null && !"null".equals(questionObject.getString("content")) && questionObject.getString("content").trim().length() != 0) {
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

		QuestionContentHandler(final CallBackInterfaceZdy callback){
			this.callback = callback;
		}
	}
}
