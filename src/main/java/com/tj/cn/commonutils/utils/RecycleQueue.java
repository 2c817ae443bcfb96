/*
 * Smooths a stream of numbers with a trimmed moving mean. Each new value goes into a bounded
 * deque, the oldest drops out once pool values are held, and a sorted copy is averaged over its
 * middle window entries. The method is synchronized so concurrent callers share one history
 * safely.
 */
package com.tj.cn.commonutils.utils;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * 滑动滤波：保留最近pool个值，排序后取中间window个的平均值。
 * 不足pool个时对已有的值同样处理（不足window个时为全部的平均）。
 */
public class RecycleQueue {
    private final int pool;
    private final int window;
    private final ArrayDeque<Double> values;

    public RecycleQueue(int pool, int window) {
        this.pool = pool;
        this.window = window;
        this.values = new ArrayDeque<>(pool);
    }

    /**
     * 放入一个值，返回滤波后的值
     */
    public synchronized double autoFilter(double value) {
        // Removes the oldest value before adding, which keeps the size at pool for any pool of 1
        // or more.
        if (values.size() >= pool) {
            values.pollFirst();
        }
        values.addLast(value);

        double[] sorted = new double[values.size()];
        int i = 0;
        for (Double v : values) {
            sorted[i++] = v;
        }
        Arrays.sort(sorted);
        int count = Math.min(window, sorted.length);
        // Example with pool 5 and window 3: the sorted values [1,2,3,4,100] give count 3 and start
        // 1, so the mean of 2,3,4 is 3 and the outlier 100 is dropped. With four values the start
        // is (4-3)/2=0, which keeps the lower three.
        int start = (sorted.length - count) / 2;
        double sum = 0;
        for (int j = start; j < start + count; j++) {
            sum += sorted[j];
        }
        // window must be at least 1; with 0 the count is zero and the result is NaN.
        return sum / count;
    }
}
