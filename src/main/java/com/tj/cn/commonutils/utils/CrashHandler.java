/*
 * Replaces the thread-wide default uncaught-exception handler with one shared instance once init
 * is called. On a crash it writes the thread name and stack trace to the log file. It then either
 * schedules the configured activity to reopen and kills the process, or passes the exception to
 * the handler that was installed before init. init must run before any crash; otherwise context,
 * restartActivity and defaultHandler are still null.
 */
package com.tj.cn.commonutils.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

/**
 * 未捕获异常处理：记录异常，需要重启时1秒后以RESTART=1重新打开指定界面并结束进程，
 * 不需要重启时交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final String RESTART = "RESTART";
    private static final int RESTART_OK = 1;

    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static final CrashHandler instance = new CrashHandler();

    private Context context;
    private boolean restart;
    private Class<?> restartActivity;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context, boolean restart, Class<?> restartActivity) {
        this.context = context;
        this.restart = restart;
        this.restartActivity = restartActivity;
        // The previous handler must be saved before this one replaces it; otherwise there would be
        // nothing to delegate to when restart is off.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Logging comes first so the trace is recorded before the process is killed below.
        LogToFile.e(TAG, "thread " + t.getName() + ":" + Log.getStackTraceString(e));
        if (restart) {
            Intent intent = new Intent(context, restartActivity);
            // NEW_TASK is needed because the context may not be an Activity. CLEAR_TASK makes the
            // reopened screen start on a fresh task stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Lets the reopened activity detect the restart by reading the RESTART extra with
            // value 1.
            intent.putExtra(RESTART, RESTART_OK);
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. ONE_SHOT lets
            // the intent fire only once.
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm is held by the system, so it still fires one second later by wall-clock
            // time after this process is gone.
            alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pending);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
