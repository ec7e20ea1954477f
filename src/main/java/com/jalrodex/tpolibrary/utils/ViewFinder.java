/*
 * Looks up views, preferences and a context for the injection code, delegating to whichever of a
 * view, activity, preference activity or preference group it holds. The only constructor stores a
 * view, so lookups go through that view's tree and context.
 */
package com.jalrodex.tpolibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;

import com.jalrodex.tpolibrary.bean.ViewInjectInfo;

/**
 * View查找器，代理了Activity或者View
 * 
 *
 */
public class ViewFinder {
    private View mView;

    private Activity mActivity;

    private PreferenceActivity mPreferenceActivity;
    private PreferenceGroup mPreferenceGroup;

    public ViewFinder(View view) {
        mView = view;
    }

    public Context getContext() {
        return mView != null ? mView.getContext()
                : (mActivity != null ? mActivity : (mPreferenceActivity != null ? mPreferenceActivity : null));
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceGroup == null ? mPreferenceActivity.findPreference(key) : mPreferenceGroup.findPreference(key);
    }

    public View findViewById(int id) {
        return mActivity == null ? mView.findViewById(id) : mActivity.findViewById(id);
    }

    /**
     * A positive resId first finds that parent view and searches inside it. A resId of 0 or less,
     * or a parent that is not found, falls back to searching the whole tree.
     */
    public View findViewByIdIn(int target, int resId) {
        View parent = null;
        if (resId > 0) {
            parent = findViewById(resId);
        }
        return parent != null ? parent.findViewById(target) : findViewById(target);
    }

    /**
     * info.target must be a boxed Integer id, or the cast throws ClassCastException.
     */
    public View findViewByInjectInfo(ViewInjectInfo info) {
        return findViewByIdIn((Integer) info.target, info.resId);
    }
}
