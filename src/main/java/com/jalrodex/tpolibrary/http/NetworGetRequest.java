package com.jalrodex.tpolibrary.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.jalrodex.tpolibrary.global.Constant;
import com.jalrodex.tpolibrary.global.GlobleParameters;
import com.upyun.xxapi.CallBackInterfaceZdy;
import com.dalririo.tpo.application.TPOAppclication;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Every request sends the current user name from GlobleParameters.userInfo as the Authorization
 * header. The name is read when the method runs, and each request gets its own NetworGetRequest$N
 * handler.
 */
public class NetworGetRequest {

	/**
	 * The caller supplies the full URL. type is sent as tpo_type, and the reply is parsed as a
	 * list of TPO groups.
	 */
	public static void requestResults(final Context context, final String url, final int type,
			final CallBackInterfaceZdy handler) {
		BasicHeader[] headers = { new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName()) };
		RequestParams params = new RequestParams();
		params.put("tpo_type", type);
		TPOAppclication.getInstance().httpClient.get(context, url, headers, params,
				new NetworGetRequest$4(handler));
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
		params.put("question_type", type);
		params.put("from_type", "android");
		TPOAppclication.getInstance().httpClient.get(context, Constant.readQuestionsUrl, headers, params,
				new NetworGetRequest$2(handler));
	}
	/**
	 * The reply is parsed as a TpoType list. A null parse reaches the handler as result 0 with a
	 * message.
	 */
	public static void requestGroupMessages(final Context context, int tpo_type, String group_id, final CallBackInterfaceZdy handler) {
		BasicHeader[] headers = { new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName()) };
		RequestParams params = new RequestParams();
		params.put("tpo_type", tpo_type);
		params.put("group_id", group_id);
		params.put("from",2);
		TPOAppclication.getInstance().httpClient.get(context, Constant.groupMessagesUrl, headers, params,
				new NetworGetRequest$1(handler));
	}
	/**
	 * 错题列表获取列表
	 * 
	 * @param questionType
	 *            请求路径
	 */
	public static void requestWrongList(final Context context,String questionType, final int type, final CallBackInterfaceZdy handler) {
		BasicHeader[] headers = { new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName()) };
		RequestParams params = new RequestParams();
		params.put("from_type", "android");
		TPOAppclication.getInstance().httpClient.get(context, questionType, headers, params,
				new NetworGetRequest$5(handler));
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
		RequestParams params = new RequestParams();
		params.put("question_id", questionId);
		params.put("from",4);
		params.put("equipment", "android");
		TPOAppclication.getInstance().httpClient.get(context, Constant.resultsUrl, headers, params,
				new NetworGetRequest$3(handler));
	}
	/**
	 * 获取题目信息，题目id
	 * 
	 * @param context
	 * @param questionId
	 * @param handler
	 */
	public static void requestQuestionContent(final Context context,String baseUrl,String questionId, final CallBackInterfaceZdy handler) {
		Header[] headers = { new BasicHeader("Authorization", GlobleParameters.userInfo.getUserName()) };
		RequestParams params = new RequestParams();
		params.put("question_id", questionId);
		params.put("new_version", 1);
		TPOAppclication.getInstance().httpClient.get(context, baseUrl, headers, params,
				new NetworGetRequest$6(handler));
	}

}
