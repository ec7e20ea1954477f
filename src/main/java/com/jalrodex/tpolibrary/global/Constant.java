/*
 * Holds process-wide settings. The debug flag and base URL come from API when the class
 * initializes, and the endpoint URLs are built by appending fixed paths to that base. It also
 * keeps device storage paths, preference keys, a default server error text and three mutable
 * counters.
 */
package com.jalrodex.tpolibrary.global;

import android.os.Environment;

import com.jalrodex.tpolibrary.utils.CcUtils;
import com.dalririo.tpo.utils.API;

public class Constant {
	public static final boolean isDebug = API.debugMode;
	
	/**
	 * The field is not final, but every endpoint URL below is concatenated once, when the class
	 * initializes. Assigning a new base later leaves those URLs on the old value.
	 */
	public static String baseUrl = API.getBaseUrl();

	public static String serverErrorMessage = "服务器出错，请稍候重试";
	
	public static  final String groupNamesUrl = baseUrl + "/api/v2/tpo_groups/group_names";
	public static  final String groupMessagesUrl = baseUrl + "/api/v2/tpo_groups/group_messages";
	public static  final String resultsUrl = baseUrl + "/api/v2/tpo_results/results";
	public static  final String readGroupTypesUrl = baseUrl + "/api/v4/tpo_read_exercise_questions/group_types";
	public static  final String readQuestionsUrl = baseUrl + "/api/v4/tpo_read_exercise_questions";
	
	public static  String mediaPathKey = "tpoMediaPath";
	public static String xmlContentKey = "tpo_xml_content";
	public static  final String tpoQuestionsUrl = baseUrl + "/api/v3/tpo_questions/app";
	/**
	 * Both storage paths are read from Environment once, at class initialization.
	 */
	public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
	/**
	 * The data directory File is turned into its path text by the concatenation, then "/data/" and
	 * the package name are appended.
	 */
	public static final String appDataPath = Environment.getDataDirectory() + "/data/" + CcUtils.getAppPackageName();
	// 提交测试结果
	public static  final String saveResultsUrl =baseUrl + "/api/v2/tpo_results/save_results";

	/**
	 * These are plain static ints that any code in the process can change; nothing in this class
	 * resets them.
	 */
	public static int listenCounter = 0;
	public static int readCounter = 0;
	public static int wrongCounter = 0;
	
	// 新键听力请求路径
	public static final String listenQuestionsUrl  = baseUrl + "/api/v4/tpo_listen_exercise_questions";
	public static final  String wrongResultsUrl  = baseUrl + "/api/v2/tpo_results/wrong_results";
	public static final String listenWrongAnswersUrl = baseUrl + "/api/v4/tpo_listen_exercise_answers/wrong_results";
}
