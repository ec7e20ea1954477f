/*
 * Central list of backend endpoints and request-parameter builders. Every URL starts from
 * getBaseUrl, which reads the tpo.baseUrl system property and falls back to a fixed default.
 * Constant URLs are built once when the class is first loaded, while the get...Url methods rebuild
 * theirs on each call, so a later change to the property only reaches the method-built URLs. Each
 * build...Params method returns a new RequestParams whose values are all strings, with int
 * arguments turned into decimal text.
 */
package com.dalririo.tpo.utils;

import com.minovex.framework.net.RequestParams;

public class API {
	public static boolean debugMode = false;

	public static String getBaseUrl() {
		if (API.debugMode) {
		}
		return System.getProperty("tpo.baseUrl", "http://backend.example");
	}

	/**
	 * Evaluated once during class initialisation, so getBaseUrl must already return the wanted
	 * host by then.
	 */
	public static final String loginUrl = getBaseUrl() + "/userLogin/login";
	public static final String regUrl = getBaseUrl() + "/userLogin/reg";
	public static final String resetPwdUrl = getBaseUrl() + "/userLogin/resetPwd";
	public static final String modifyPhotoUrl = getBaseUrl() + "/userLogin/modifyPhoto";
	public static final String modifyNameUrl = getBaseUrl() + "/userLogin/modifyName";
	public static final String modifyPwdUrl = getBaseUrl() + "/userLogin/modifyPwd";

	public static String getBranchUrl() {
		return getBaseUrl() + "/appBranchRecordManage/findBranch?type=1";

	}

	/**
	 * Example: pageNo=2, isEnshirne=1, userId=7 yields the base plus
	 * /jijing/list?pageNo=2&isEnshirne=1&userId=7.
	 */
	public static String getJijingListPageUrl(int pageNo, int isEnshirne, int userId) {
		return getBaseUrl() + "/jijing/list?pageNo=" + pageNo+"&isEnshirne="+ isEnshirne+"&userId="+userId;
	}

	public static String getValidateCodeUrl(String mobile, String step) {
		// The step argument is sent under the parameter name flag.
		return getBaseUrl() + "/userLogin/sendValidateCode?mobile=" + mobile + "&flag=" + step;
	}
	/**
	 * Same list endpoint as getJijingListPageUrl with a leading type filter; the values are
	 * concatenated in this fixed order.
	 */
	public static String getJijingUrl(int type, int pageNo, int isEnshirne, int userId) {
		return getBaseUrl() + "/jijing/list?type=" + type + "&pageNo=" + pageNo+"&isEnshirne="+isEnshirne+"&userId="+userId;
	}
	public static String getResourceListUrl(int pageNo, int isEnshirne, int userId) {
		return getBaseUrl() + "/resource/list?pageNo=" + pageNo+"&isEnshirne="+isEnshirne+"&userId="+userId;
	}
	public static String getEnshrineUpdateUrl() {
		return getBaseUrl() + "/enshrine/update";
	}
	public static final String addAttentionUrl = getBaseUrl() + "/sp/addAttention";
	public static final String saveMobileUrl = getBaseUrl() + "/customLogin/saveMobile";
	public static final String saveCounselOrderUrl = getBaseUrl() + "/waiguo/order/saveCounselOrder";
	public static final String saveAmanuensisUrl= getBaseUrl() + "/waiguo/order/saveAmanuensis";
	public static String getAdvertiseListUrl() {
		return getBaseUrl() + "/advertise/list";
	}

	public static RequestParams buildPasswordLoginParams(String mobile, String password, String checkCode) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("mobile", mobile);
		requestParams.put("password", password);
		requestParams.put("checkCode", checkCode);
		return requestParams;

	}
	/**
	 * 构建注册参数
	 */
	public static RequestParams buildRegisterParams(String mobile,
			String password,String nickName,String validCode,String checkcode){

		RequestParams params = new RequestParams();
		// companyId and equipment are fixed values, and the mobile number is sent both as mobile
		// and as login_id.
		params.put("companyId", "1");
		params.put("mobile",mobile);
		params.put("login_id", mobile);
		params.put("password", password);
		params.put("nickName",nickName);
		params.put("validateCode",validCode);
		params.put("checkCode",checkcode);
		params.put("equipment", "android");

		return params;
	}
	public static RequestParams buildLoginTypeParams(int login_type, String mobile, String password) {
		RequestParams requestParams = new RequestParams();
		// ""+ converts the int to text, so 2 becomes "2".
		requestParams.put("login_type",""+login_type);
		requestParams.put("mobile", mobile);
		requestParams.put("password", password);
		return requestParams;

	}
	public static RequestParams buildChangePwdParams(int id, String token, String pwd, String newPwd) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", ""+id);
		requestParams.put("token", token);
		requestParams.put("pwd", pwd);
		requestParams.put("newPwd", newPwd);

		return requestParams;

	}

	public static RequestParams buildNickNameParams(int id, String token, String nickName) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", ""+id);
		requestParams.put("token", token);
		requestParams.put("nickName", nickName);
		return requestParams;

	}
	
	public static RequestParams buildEnshrineParams(int userId, int itemId, int type){
		RequestParams requestParams = new RequestParams();
		requestParams.put("userId", ""+userId);
		// The item is sent under the key id, not itemId.
		requestParams.put("id", ""+itemId);
		requestParams.put("type", ""+type);
		return requestParams;
	}

	public static RequestParams buildPhotoParams(int id, String photoUrl, String token) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", ""+id);
		requestParams.put("photoUrl", photoUrl);
		requestParams.put("token", token);
		return requestParams;

	}
}
