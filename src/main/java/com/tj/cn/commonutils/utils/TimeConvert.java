/*
 * Formats millisecond values as date, date-time and clock strings, and reads the current time from
 * a web server's HTTP Date header. The three formatters are static and shared by every call.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 获取系统时间字符串转换类
 */
public class TimeConvert {

    private static final String TAG = "TimeConvert";

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

    private static final SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

    /**
     * 将长整型时间转化为日期格式字符串
     *
     * @param milSecond 毫秒
     * @return
     */
    public static String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        return dateFormat.format(date);
    }

    /**
     * 将长整型时间转化为时间格式字符串
     *
     * @param milSecond 毫秒
     * @return
     */
    public static String getTimeToString(long milSecond) {
        Date date = new Date(milSecond);
        return timeFormat.format(date);
    }

    public static String getHMSTimeToString(long milSecond) {
        String s;
        // Values under one second print as "00:00:00". Anything else is formatted as a time of day
        // in the device's default time zone, not as an elapsed duration.
        if (milSecond / 1000L == 0L) {
            s = "00:00:00";
        } else {
            Date date = new Date(milSecond);
            s = hmsFormat.format(date);
        }
        return s;
    }

    /**
     * 将长整型时间转化为时间格式字符串
     *
     * @param timetemp
     * @return
     */
    public static String caculateHMSTimeToString(long timetemp) {
        // Treats the value as a duration: 3725000 ms gives 3725 s, then 1 h, 2 min and 5 s,
        // printed as "01:02:05". Hours do not wrap at 24, and "00" only sets a minimum of two
        // digits, so 100 hours prints as "100".
        long second = timetemp / 1000L;
        int hour = (int) (second / 3600L);
        int minute = (int) ((second - hour * 3600) / 60L);
        int sec = (int) (second - hour * 3600 - minute * 60);

        DecimalFormat decimalFormat = new DecimalFormat("00");
        StringBuilder builder = new StringBuilder();
        builder.append(decimalFormat.format(hour)).append(":")
                .append(decimalFormat.format(minute)).append(":")
                .append(decimalFormat.format(sec));
        return builder.toString();
    }

    /**
     * 获取网络时间，失败时返回0
     *
     * @return 返回毫秒
     */
    public static long getWebsiteDatetime() {
        try {
            String webUrl = "https://www.baidu.com";//百度网站域名
            URL url = new URL(webUrl);
            URLConnection uc = url.openConnection();
            // connect sends the request, and getDate reads the response's Date header, which
            // URLConnection reports as 0 when it is absent. So 0 can come back on a successful
            // request as well as after an I/O failure.
            uc.connect();
            long ld = uc.getDate();
            Date date = new Date(ld);
            Log.d(TAG, "当前时间:" + timeFormat.format(date));
            return date.getTime();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
