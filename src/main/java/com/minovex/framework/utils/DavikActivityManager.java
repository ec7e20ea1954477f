/*
 * Keeps one process-wide stack of activities in a static field behind a lazily created single
 * instance. Callers push activities as they open, the top is the last one pushed, and finishing an
 * activity through this class also drops it from the stack.
 */
package com.minovex.framework.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity管理类
 */
public class DavikActivityManager {

    private static DavikActivityManager instance;
    private static Stack<Activity> activities = new Stack<Activity>();

    private DavikActivityManager() {

    }

    /*
     * 获取唯一实例
     */
    public static DavikActivityManager getInstance() {
        if (null == instance)
            instance = new DavikActivityManager();
        return instance;
    }

    /**
     * 结束一个Activity
     */
    public void finishActivity(Activity activity) {
        if (null != activity) {
            activity.finish();
            // Stack.remove drops only the first matching entry, so an activity pushed twice leaves
            // a copy behind.
            activities.remove(activity);
        }
    }

    /**
     * 结束打开了给定界面之前的所有窗口
     */
    public void finishActivitiesUntil(Class<?> cls) {
        Activity tempActivity;
        // Finishes from the top down until the top's class is exactly cls, which stays open;
        // subclasses do not match, and with no match the stack ends empty. Each finishActivity
        // removes the top, so the loop advances, and a null at the top also ends it.
        while ((tempActivity = getTopActivity()) != null) {
            if (tempActivity.getClass().equals(cls)) {
                break;
            }
            finishActivity(tempActivity);
        }

    }

    /**
     * 取得顶层Activity
     */
    public Activity getTopActivity() {
        return !activities.empty() ? activities.lastElement() : null;
    }

    /**
     * 将activity压入stack
     */
    public void pushActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        // No duplicate check, so the same activity can sit in the stack more than once.
        activities.add(activity);
    }


    /**
     * 取得顶层Activity的名称Name
     */
    public String getTopActivityName() {
        Activity topActivity = activities.empty() ? null : activities.lastElement();
        // An empty stack gives an empty name instead of null.
        return topActivity != null ? topActivity.getClass().getSimpleName() : "";
    }

}
