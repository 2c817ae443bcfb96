/*
 * Exposes the parent's sliding filter in this package, passing the pool and window sizes through
 * unchanged.
 */
package com.tj.cn.commonutils.utils.filter;

/**
 * 与com.tj.cn.commonutils.utils.RecycleQueue相同的滑动滤波
 */
public class RecycleQueue extends com.tj.cn.commonutils.utils.RecycleQueue {
    public RecycleQueue(int pool, int window) {
        super(pool, window);
    }
}
