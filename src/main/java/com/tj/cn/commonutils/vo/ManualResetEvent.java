/*
 * Lets one thread release waiting threads through a semaphore that starts with no permits.
 */
package com.tj.cn.commonutils.vo;

import java.util.concurrent.Semaphore;

/**
 * 线程信号：set()发出一次信号，waitUntilSignal()等到一次信号并消耗它。
 * 信号会累计，set()几次就能放行几次等待。
 */
public class ManualResetEvent {
    private final Semaphore signals = new Semaphore(0);

    public void set() {
        signals.release();
    }

    public void waitUntilSignal() throws InterruptedException {
        // Blocks until a permit exists. If the thread is interrupted, the wait ends with
        // InterruptedException.
        signals.acquire();
    }
}
