/*
 * Formats a double with a DecimalFormat pattern chosen by the caller.
 */
package com.tj.cn.commonutils.utils.mathHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DecimalConvert {
    /**
     * 按DecimalFormat格式输出，小数点固定为'.'，如(1.234, "0.00米") -> "1.23米"
     */
    public static String numberFormat(double value, String pattern) {
        // A new formatter is built on each call, so calls on different threads never share
        // DecimalFormat state.
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
