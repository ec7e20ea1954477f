/*
 * Base activity that reports each page to Umeng: onResume stores the page name and starts the
 * page, and onPause ends the page under that stored name, so start and end use the same name.
 */
package com.dalririo.tpo.activity;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports page start and end to Umeng analytics under the name from getPageName, which by default
 * is the page title.
 */
public class BaseTPOActivity extends FragmentActivity {
    /**
     * Set in onResume; onPause reads this field rather than calling getPageName again.
     */
    public String pageName = "";

    public String getPageTitle() {
        return null;
    }

    public String getPageName() {
        return getPageTitle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(pageName))
            MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageName = getPageName();
        if (!TextUtils.isEmpty(pageName))
            MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
