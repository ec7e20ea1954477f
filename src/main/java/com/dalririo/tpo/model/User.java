/*
 * Holds the signed-in user's profile and session fields as plain getters and setters with no
 * validation. ToolLogin writes each field to the userInfo preferences and reads it back. Other
 * code reaches the current instance through TPOAppclication.currentUser.
 */
package com.dalririo.tpo.model;

public class User {

	public String getPilotageName() {
		return pilotageName;
	}

	public void setPilotageId(int pilotageId) {
		this.pilotageId = pilotageId;
	}

	public void setPilotageName(String pilotageName) {
		this.pilotageName = pilotageName;
	}

	public void setNewMsg(boolean newMsg) {
		this.newMsg = newMsg;
	}

	public String getPwd() {
		return pwd;
	}

	public void setStatusOfStudy(int statusOfStudy) {
		this.statusOfStudy = statusOfStudy;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	private String pwd;
	/**
	 * statusOfStudy and pilotageId come back as 0 when loadUser finds no stored value.
	 */
	private int statusOfStudy;
	private int pilotageId;
	private String pilotageName;
	public int getPilotageId() {
		return pilotageId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public int getStatusOfStudy() {
		return statusOfStudy;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setGuestId(String guestId) {
		this.guestId = guestId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getName() {
		return name;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getGuestId() {
		return guestId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhoto() {
		return photo;
	}

	public void setMd5Base64Sha1(String md5Base64Sha1) {
		this.md5Base64Sha1 = md5Base64Sha1;
	}

	public String getShortName() {
		return shortName;
	}

	public String getMobile() {
		return mobile;
	}





	public String getMd5Base64Sha1() {
		return md5Base64Sha1;
	}

	/**
	 * Returns the same value as getId; both read the id field.
	 */
	public int getUserId() {
		return id;
	}

	/** The password's MD5, as the login sends it (kept in md5Base64Sha1 at login and registration). */
	public String getPassword() {
		return md5Base64Sha1;
	}

	/**
	 * Writes the md5Base64Sha1 field, so it replaces what getMd5Base64Sha1 returns.
	 */
	public void setPassword(String password) {
		this.md5Base64Sha1 = password;
	}

	public boolean isNewMsg() {
		return newMsg;
	}

	/**
	 * Defaults to 0 on a new object; loadUser sets -1 when the stored key is missing, and
	 * isNotLoggedIn treats -1 as signed out.
	 */
	private int id;                         // 用户id
	private String token;                   //用户token
	private String loginId;                 //用户登录id
	private String mobile;                  //用户手机号
	private String name;                    //用户姓名
	private String guestId;
	private String photo;                   //用户头像
	private String shortName;               //用户昵称
	/**
	 * Persisted under the preference key mMd5Base64Sh1, the same label toString prints.
	 */
	private String md5Base64Sha1;
	private boolean newMsg;                   // 未读信息




	@Override
	public String toString() {
		// Prints every field, labelling md5Base64Sha1 as mMd5Base64Sh1.
		return "User [id=" + id + ", loginId=" + loginId + ", name=" + name
				+ ", guestId=" + guestId + ", photo=" + photo + ", shortName="
				+ shortName + ", mobile=" + mobile
				+ ", mMd5Base64Sh1=" + md5Base64Sha1 
				+ ", newMsg=" + newMsg + ", token=" + token
				+", statusOfStudy="+statusOfStudy
				+", pilotageId="+pilotageId
				+", pilotageName="+pilotageName
				+", pwd="+pwd
				+ "]";
	}

}
