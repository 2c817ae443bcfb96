/*
 * Provides static string checks: a null-or-empty test on any CharSequence and a match against the
 * phone-number pattern.
 */
package com.tj.cn.commonutils.utils;

import java.util.regex.Pattern;

/**
 * 字符串判断
 */
public class CharUtils {
    /** 大陆手机号：1开头，第二位3-9，共11位 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * null或空串（也接受EditText的内容）
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否为手机号
     */
    public static boolean isPhone(String str) {
        // Null gives false instead of throwing. matches() needs the whole string to fit, so
        // "13812345678 " with a trailing space fails.
        return str != null && PHONE.matcher(str).matches();
    }
}
