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

    @Test
    public void filterPackageQueueBehavesTheSame() {
        com.tj.cn.commonutils.utils.filter.RecycleQueue queue = new com.tj.cn.commonutils.utils.filter.RecycleQueue(5, 3);
        for (float v : new float[]{1, 1000, 2, 3, -1000}) {
            queue.autoFilter(v);
        }
        // 1出队：1000 2 3 -1000 2 -> 2 2 3
        assertEquals(7.0 / 3, queue.autoFilter(2), 1e-9);
    }
}
