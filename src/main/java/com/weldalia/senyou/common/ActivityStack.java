/*
 * Process-wide singleton stack of activities. Each activity pushes itself in onCreate,
 * currentActivity reads the newest, and popActivity finishes a given activity and drops it from
 * wherever it sits.
 */
package com.weldalia.senyou.common;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用内 activity 栈，用于按步数返回
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * 关闭并移出栈
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            // Removes the matching entry at any depth, not only the top, so the remaining
            // activities keep their order.
            activityStack.remove(activity);
        }
    }

    /**
     * 栈顶（最新）的 activity，栈空时为 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
