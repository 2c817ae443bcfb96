/*
 * Tracks the app's open activities in one shared stack, so any code can finish one activity, all
 * of them, or all but one class, and can read the topmost activity. init must run once before
 * getInstance, which throws IllegalStateException otherwise. Activities add themselves through
 * pushStack. endActivity both finishes an activity and removes it from the stack. Each push or end
 * logs the stack contents from first pushed to last.
 */
package com.fenrania.road.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Stack;

/**
 *
 * 功能描述：活动周期管理
 */
public class ActivityManager {

    private static final String TAG = "ActivityManager";

    /**
     * 退出栈，保存活动的堆栈的状态，顺序是：第一到最后一个
     */
    private static Stack<Activity> stack = null;
    private static ActivityManager instance = null;

    public static ActivityManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(TAG + " need init");
        }
        return instance;
    }
    public static synchronized void init() {
        if (instance == null) {
            instance = new ActivityManager();
        }
    }

    /**
     * The static stack is created here, so it exists only after init has built the single
     * instance.
     */
    private ActivityManager() {
        stack = new Stack<>();
    }

    /**
     * 进栈一个activity
     */
    public void pushStack(Activity t) {
        stack.add(t);
        show();
    }

    /**
     * 显示当前堆栈
     */
    private void show() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n当前栈内:\n").append("-------------------\n");
        for (Activity a : stack) {
            sb.append(a.getLocalClassName()).append("\n");
        }
        sb.append("-------------------\n");
        Log.i(TAG, sb.toString());
    }

    /**
     * 结束一个activity
     */
    public void endActivity(Activity activity) {
        try {
            // A null activity or an empty stack skips the work, but the stack is still logged in
            // finally.
            if (activity != null && !stack.isEmpty()) {
                activity.finish();
                stack.remove(activity);
            }
        } catch (Exception ex) {
            Log.e(TAG, "endActivity:" + ex.getMessage());
        } finally {
            show();
        }
    }
    /**
     * 返回到这个Class的活动界面
     */
    public void endClass(Class<?> cls) {
        // Matches the exact runtime class, so a subclass of cls counts as different and is
        // finished; this method only calls finish and does not touch the stack.
        for (Activity activity : stack) {
            if (!cls.equals(activity.getClass())) {
                activity.finish();
            }
        }
    }

    /**
     * 获取当前最上层的activity
     */
    public Activity currentActivity() {
        return !stack.isEmpty() ? stack.lastElement() : null;
    }

    /**
     * 结束全部activity
     */
    public void finishAll() {
        // Ends the current top each pass, so activities finish in reverse push order.
        while (!stack.isEmpty()) {
            Activity activity = currentActivity();
            endActivity(activity);
        }
    }

    /**
     * 只保留符合参数cls的Activity，其他全部删除
     * @param cls Activity
     */
    public void popClsActivity(Class<?> cls) {
        // 遍历副本，endActivity 会从栈中移除元素
        for (Activity activity : new ArrayList<>(stack)) {
            // Exact class match; for example, a stack [A, B, A] with cls A ends only B.
            if (!activity.getClass().equals(cls)) {
                endActivity(activity);
            }
        }
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        try {
            finishAll();
            // Terminates the process with status 0 once the tracked activities are finished.
            System.exit(0);
        } catch (Exception ex) {
            Log.e(TAG, "AppExit:" + ex.getMessage());
        }
    }
}
