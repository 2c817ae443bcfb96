/*
 * Keeps one process-wide Context in a static field. getAppContext returns null until init is
 * called, and each init call replaces the stored value.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;

/**
 * 全局Context。在Application.attachBaseContext阶段设置，
 * 那时getApplicationContext()可能还是null，所以直接保存传入的Context。
 */
public class BaseContext {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
