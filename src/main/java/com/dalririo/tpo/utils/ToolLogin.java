/*
 * Persists the current User in the private userInfo preferences file and restores it. saveUser and
 * loadUser must use the same key names, some capitalised and one spelled mMd5Base64Sh1; otherwise
 * fields come back as defaults. logout cancels notifications, saves the user, drops
 * TPOAppclication.currentUser and then empties the file, so a later loadUser returns null.
 */
package com.dalririo.tpo.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalririo.tpo.application.TPOAppclication;
import com.dalririo.tpo.model.User;

import java.util.Map;

public class ToolLogin {
	private static ToolLogin instance;

	private ToolLogin() {
	}

	public static ToolLogin getInstance() {
		if (instance == null) {
			instance = new ToolLogin();
		}
		return instance;
	}

	private void cancelAllNotifications(Context mContext) {
		((NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public synchronized User loadUser(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		Map<String, ?> keyVals = sharedPreferences.getAll();
		User user = null;
		// An empty file means no saved user, so null is returned instead of a User filled with
		// defaults.
		if (keyVals != null && !keyVals.isEmpty()) {
			user = new User();
			// A missing id becomes -1, the value isNotLoggedIn treats as signed out.
			user.setId(sharedPreferences.getInt("id", -1));
			user.setGuestId(sharedPreferences.getString("GuestId", ""));
			user.setLoginId(sharedPreferences.getString("LoginId", ""));
			user.setMobile(sharedPreferences.getString("Mobile", ""));
			user.setName(sharedPreferences.getString("Name", ""));
			user.setPhoto(sharedPreferences.getString("Photo", ""));
			user.setShortName(sharedPreferences.getString("ShortName", ""));
			user.setMd5Base64Sha1(sharedPreferences.getString("mMd5Base64Sh1", ""));
			user.setNewMsg(sharedPreferences.getBoolean("newMsg", false));
			user.setToken(sharedPreferences.getString("token", ""));

			user.setPwd(sharedPreferences.getString("pwd", ""));
			user.setPilotageName(sharedPreferences.getString("pilotageName", ""));
			user.setStatusOfStudy(sharedPreferences.getInt("statusOfStudy", 0));
			user.setPilotageId(sharedPreferences.getInt("pilotageId", 0));
		}
		return user;
	}
	
	/**
	 * All fields are written through one editor and committed together.
	 */
	public synchronized void saveUser(Context mContext,User u) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE).edit();
		editor.putInt("id", u.getId());
		editor.putString("GuestId", u.getGuestId());
		editor.putString("LoginId", u.getLoginId());
		editor.putString("Mobile", u.getMobile());
		editor.putString("Name", u.getName());
		editor.putString("Photo", u.getPhoto());
		editor.putString("ShortName", u.getShortName());
		editor.putString("mMd5Base64Sh1", u.getMd5Base64Sha1());
		editor.putBoolean("newMsg", u.isNewMsg());
		editor.putString("token", u.getToken());

		editor.putString("pwd", u.getPwd());
		editor.putString("pilotageName",u.getPilotageName());
		editor.putInt("statusOfStudy",u.getStatusOfStudy());
		editor.putInt("pilotageId",u.getPilotageId());
		editor.commit();
	}
	
	public void logout(Context mContext) {

		// TPOAppclication.currentUser must be non-null here, since setNewMsg is called on it.
		cancelAllNotifications(mContext);
		TPOAppclication.currentUser.setNewMsg(false);
		ToolLogin.getInstance().saveUser(mContext,TPOAppclication.currentUser);
		TPOAppclication.currentUser = null;
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE).edit();
		// Clearing after the save leaves the file empty.
		editor.clear();
		editor.commit();
	}


}
