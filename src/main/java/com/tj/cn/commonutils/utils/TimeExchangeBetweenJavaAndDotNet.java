/*
 * Converts Java epoch milliseconds to .NET DateTime ticks by shifting the epoch and scaling
 * milliseconds to 100-ns units.
 */
package com.tj.cn.commonutils.utils;

/**
 * Java时间与.NET时间换算。
 * Java：1970-01-01 UTC起的毫秒；.NET DateTime.Ticks：0001-01-01起的100纳秒数。
 */
public class TimeExchangeBetweenJavaAndDotNet {
    /** 0001-01-01到1970-01-01的毫秒数 */
    private static final long EPOCH_OFFSET_MILLIS = 62135596800000L;

    /**
     * Java毫秒转.NET Ticks（UTC）
     */
    public static long convertJavaLongTimeToDotNetLongTime(long javaMillis) {
        // Example: 0 ms gives (0 + 62135596800000) * 10000 = 621355968000000000 ticks.
        return (javaMillis + EPOCH_OFFSET_MILLIS) * 10000L;
    }
}
