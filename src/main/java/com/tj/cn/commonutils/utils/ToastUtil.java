/*
 * Shows short toasts from any thread by posting them to a main-looper Handler created in init.
 * Until init runs, messages are logged as a warning and dropped.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * 提示，可在任意线程调用，显示统一转到主线程
 */
public class ToastUtil {
    private static final String TAG = "ToastUtil";
    private static Context context;
    private static Handler handler;

    public static void init(Context ctx) {
        // Prefers the application context, so no Activity passed in is kept alive by this static
        // field.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // A Handler bound to the main looper makes every toast run on the UI thread, whatever
        // thread called showMsg.
        handler = new Handler(Looper.getMainLooper());
    }

    public static void showMsg(final String msg) {
        if (handler == null) {
            Log.w(TAG, "not init:" + msg);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // msg is captured as final so the Runnable can read it later on the main thread.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showMsg(int resId) {
        // Checks context rather than handler; init sets both together, so either one shows whether
        // init has run.
        if (context == null) {
            Log.w(TAG, "not init:" + resId);
            return;
        }
        showMsg(context.getString(resId));
    }
}
