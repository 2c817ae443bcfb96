/*
 * Converts screen pixels to sp using the scaled density captured by init.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;

/**
 * 屏幕单位换算
 */
public class ScreenConvertUtils {
    /**
     * Stays 1 until init runs, so px2sp returns its input unchanged before then.
     */
    private static float scaledDensity = 1;

    public static void init(Context context) {
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 像素转sp
     */
    public static float px2sp(float px) {
        return px / scaledDensity;
    }
}
