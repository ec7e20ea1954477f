/*
 * Abstract support Fragment base that inflates getLayoutId, passes the root view to initView, and
 * then runs initData and initListener before returning that view. onResume stores getPageName in
 * pageName and starts a MobclickAgent page when the name is non-empty; onPause ends the page under
 * that same stored name.
 */
package com.jalrodex.tpolibrary.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * fragmentBase类
 *
 */
public abstract class BaseFragement extends Fragment{

 	private View rootView;
 	public  String                   pageName    = "";

	/*页面名称*/
	public abstract String getPageName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is inflated without a parent and kept in rootView for the fragment's lifetime.
		rootView = inflater.inflate(getLayoutId(), null);
		initView(rootView);
		initData();
		initListener();
		return rootView;
	}

	/**
	 * 得到布局id
	 * @return
	 */
	protected abstract  int  getLayoutId();
	/**
	 * 执行初始化view，即由findViewById得到对应的view
	 */
	protected abstract void initView(View rootView);
	
	/**
	 * 执行初始化过程
	 */
	protected abstract  void  initData();
	
	/**
	 * 初始化监听
	 */
	protected abstract void initListener();    
	
	@Override
	public void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(pageName)) {
			MobclickAgent.onPageEnd(pageName);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		pageName = getPageName();
		if (!TextUtils.isEmpty(pageName)) {
			MobclickAgent.onPageStart(pageName);
		}
	}

}
