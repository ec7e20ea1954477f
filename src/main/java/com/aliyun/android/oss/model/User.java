package com.aliyun.android.oss.model;

/**
 * 由 owner-id 和 owner-displayname 组成
 */
public class User {

	/**
	 * 用户ID
	 */
	private String userId;
	
	/**
	 * 用户名
	 */
	private String displayName;

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Appends id and display name to the default Object string; unset fields print as "null".
		return super.toString() + "[id:" + userId + ",displayName:" + displayName + "]" ;
	}
	
}
