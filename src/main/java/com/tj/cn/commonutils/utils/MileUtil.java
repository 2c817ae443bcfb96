/*
 * Converts between metre values and station strings made of a prefix, the kilometres, "+" and the
 * metres, in both directions.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 公里标工具类
 */
public class MileUtil {

    private static final String TAG = "MileUtil";

    public static String toMile(double value, String type) {
        // Example: 12005 with "K" gives m=12 and l=5, formatted as "K12+005.00" because the metre
        // part is zero-padded to six characters. Trailing zeros and then a dangling point are
        // stripped, giving "K12+005"; 12345.6 gives "K12+345.6".
        int m = (int) (value / 1000);
        double l = value - m * 1000;
        String mileage = String.format(Locale.SIMPLIFIED_CHINESE, "%s%d+%06.2f", type, m, l);
        return mileage.replaceAll("0+?$", "").replaceAll("[.]$", "");
    }

    /**
     * "K12+345.6" gives 12345.6: kilometres before "+", metres after it. A plain number is parsed
     * as is. Any failure is logged and 0 is returned.
     */
    public static double toValue(String mile) {
        try {
            Pattern pattern = Pattern.compile("^[A-Za-z]*([0-9]+)\\+([0-9]+(?:\\.[0-9]+)?)");
            Matcher matcher = pattern.matcher(mile);
            if (matcher.find()) {
                return Double.parseDouble(matcher.group(1)) * 1000 + Double.parseDouble(matcher.group(2));
            } else {
                return Double.parseDouble(mile);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() + "");
        }
        return 0;
    }
}
