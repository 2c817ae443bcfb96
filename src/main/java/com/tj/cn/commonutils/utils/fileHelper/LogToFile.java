/*
 * Mirrors each debug and error message to logcat. Once init has set a directory, it also appends a
 * timestamped line to that day's file in the directory. init creates the directory if needed and
 * publishes it through a volatile field. write reads that field once, so a concurrent init cannot
 * switch directories in the middle of a write. Making write synchronized also keeps the two shared
 * SimpleDateFormat instances, which are not thread-safe on their own, from being used by two
 * threads at once.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：写logcat，同时追加到日志目录下按日期命名的文件（yyyy-MM-dd.log）。
 * init之前只写logcat。
 */
public class LogToFile {
    private static final String TAG = "LogToFile";
    private static volatile String logDir;

    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public static void init(Context context, String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        logDir = dir;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        String dir = logDir;
        if (dir == null) {
            return;
        }
        Date now = new Date();
        // The file name is worked out for each message, so logging moves to the next day's file as
        // soon as the date changes.
        File file = new File(dir, dayFormat.format(now) + ".log");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(timeFormat.format(now) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ex) {
            Log.e(TAG, "write:" + ex.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
