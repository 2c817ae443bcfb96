/*
 * RecycleQueue(5, 3).autoFilter returns, by the test's figures, the mean of the middle three of
 * the last five values once five are held, and the plain mean before that (10, then 15).
 */
package com.tj.cn.commonutils.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RecycleQueueTest {

    @Test
    public void trimmedMeanOfLastPoolValues() {
        RecycleQueue queue = new RecycleQueue(5, 3);
        assertEquals(10, queue.autoFilter(10), 1e-9);
        assertEquals(15, queue.autoFilter(20), 1e-9);
        queue.autoFilter(100);
        queue.autoFilter(11);
        // 10 11 12 20 100 -> 11 12 20
        assertEquals(43.0 / 3, queue.autoFilter(12), 1e-9);
        // 10出队：11 12 13 20 100 -> 12 13 20
        assertEquals(15, queue.autoFilter(13), 1e-9);
    }
}
