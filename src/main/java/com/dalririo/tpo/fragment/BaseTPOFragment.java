/*
 * Reports page start and end analytics events to MobclickAgent for any fragment that supplies a
 * page name.
 */
package com.dalririo.tpo.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseTPOFragment extends Fragment {
    public String pageName = "";
    public abstract String getPageName();
    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(pageName))
            MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pause ends the name read here, so each end event matches its start.
        pageName = getPageName();
        if (!TextUtils.isEmpty(pageName))
            MobclickAgent.onPageStart(pageName);
    }
}
