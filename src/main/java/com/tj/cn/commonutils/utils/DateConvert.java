/*
 * Turns a caller's "yyyy-MM-dd HH:mm:ss" string into field-by-field differences from midnight on 1
 * January of a start year, and prints them. The constructors fix that start year (1970 by default)
 * and build the start timestamp from it. calenderDateCalculate then parses both timestamps with
 * formatStrToDate and compares their Calendar fields. The private helpers build a fresh
 * SimpleDateFormat on each call, so they share no formatter state.
 */
package com.tj.cn.commonutils.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateConvert {

    private static final String format = "yyyy-MM-dd HH:mm:ss";

    private static final String TAG = "DateConvert";

    /**
     * 起点年
     */
    private int GMT_START_YEAR = 1970;
    /**
     * 时间起点
     */
    private String GMT_START_TIME_FOR_BEIJING = "1970-01-01 00:00:00";

    /**
     * 默认为格林尼治起点的时间
     */
    public DateConvert() {
        // Delegates, so the start timestamp is always built by the one-argument constructor.
        this(1970);
    }

    /**
     * 以指定年份为起点的时间
     *
     * @param gmtStartYear 起点年
     */
    public DateConvert(int gmtStartYear) {
        GMT_START_YEAR = gmtStartYear;
        // For example, 2000 gives "2000-01-01 00:00:00", which calenderDateCalculate parses as its
        // first timestamp.
        GMT_START_TIME_FOR_BEIJING = GMT_START_YEAR + "-01-01 00:00:00";
    }

    /**
     * 从"yyyy-MM-dd HH:mm:ss"的字符串格式化为时间
     *
     * @param dateTime - yyyy-MM-dd HH:mm:ss
     * @param format   - yyyy-MM-dd HH:mm:ss
     */
    private Date formatStrToDate(String dateTime, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure reaches the caller as an unchecked exception, so
            // calenderDateCalculate stops before printing anything.
            throw new RuntimeException("日期时间转换异常");
        }
    }

    /**
     * 将Date格式化为字符串"yyyy-MM-dd HH:mm:ss"
     */
    private String dateTimeToStr(Date date, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 日历处理类计算时间差的例子
     *
     * @Title: calenderDateCalculate
     */
    public void calenderDateCalculate(final String dateStr2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(formatStrToDate(GMT_START_TIME_FOR_BEIJING, format));
        int yearC1 = c1.get(Calendar.YEAR);
        int monthC1 = c1.get(Calendar.MONTH);
        int dayC1 = c1.get(Calendar.DATE);
        int hourC1 = c1.get(Calendar.HOUR);
        int minuteC1 = c1.get(Calendar.MINUTE);
        int secondC1 = c1.get(Calendar.SECOND);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(formatStrToDate(dateStr2, format));
        int yearC2 = c2.get(Calendar.YEAR);
        int monthC2 = c2.get(Calendar.MONTH);
        int dayC2 = c2.get(Calendar.DATE);
        int hourC2 = c2.get(Calendar.HOUR_OF_DAY);
        int minuteC2 = c2.get(Calendar.MINUTE);
        int secondC2 = c2.get(Calendar.SECOND);
        // 年相差
        int yearC2C1 = yearC2 - yearC1;
        // 月相差
        int monthC2C1 = monthC2 - monthC1;
        // 日相差
        int dayC2C1 = dayC2 - dayC1;
        // 小时相差
        int hourC2C1 = hourC2 - hourC1;
        // 分钟相差
        int minuteC2C1 = minuteC2 - minuteC1;
        // 秒相差
        int secondeC2C1 = secondC2 - secondC1;

        System.out.println("c2和c1相差" + yearC2C1 + "年" + monthC2C1 + "个月零" + dayC2C1
                + "天" + hourC2C1 + "小时" + minuteC2C1 + "分钟" + secondeC2C1
                + "秒");
    }
}
