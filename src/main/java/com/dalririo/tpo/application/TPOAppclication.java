/*
 * The Application object, created before any activity. onCreate stores the instance, builds the
 * HTTP client, sets up the image loader and restores the saved user, so screens find currentUser
 * already set.
 */
package com.dalririo.tpo.application;

import android.app.Application;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.okhttp.OkHttpClient;
import com.dalririo.tpo.model.User;
import com.dalririo.tpo.utils.ToolLogin;

/**
 * Holds the one logged-in user (null when nobody is logged in) and the shared HTTP clients.
 */
public class TPOAppclication extends Application {

	public static TPOAppclication instance;
	public static User currentUser;
	public static OkHttpClient okHttpClient = new OkHttpClient();
	public AsyncHttpClient httpClient;

	public static TPOAppclication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		httpClient = new AsyncHttpClient();
		// ImageLoader must be initialised before any displayImage call, such as the one in
		// MyPagerAdapter.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Read once at start-up; after that, currentUser changes only when other code assigns the
		// static field.
		currentUser = ToolLogin.getInstance().loadUser(this);
	}

	/** The logged-in user's id, -1 when there is none. */
	public int getUserId() {
		return currentUser == null ? -1 : currentUser.getId();
	}

	public String getUserName() {
		return currentUser == null ? null : currentUser.getName();
	}
}
