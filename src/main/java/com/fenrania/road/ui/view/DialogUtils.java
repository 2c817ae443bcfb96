/*
 * Moves show and dismiss of a KProgressHUD onto the main thread through one shared Handler.
 * runOnMain runs a task immediately only when it is already on the main thread and nothing is
 * queued. Otherwise it posts the task and counts it in pending, so a direct main-thread call
 * cannot overtake one posted earlier.
 */
package com.fenrania.road.ui.view;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

/**
 * 等待框显示/关闭
 * 可在任意线程调用（网络回调、定时器），实际操作放到主线程执行，按调用顺序进行。
 */
public class DialogUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final AtomicInteger pending = new AtomicInteger();

    public static void showDialog(final KProgressHUD hud) {
        if (hud == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!hud.isShowing()) {
                    hud.show();
                }
            }
        });
    }

    public static void dimissDialog(final KProgressHUD hud) {
        if (hud == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (hud.isShowing()) {
                    hud.dismiss();
                }
            }
        });
    }

    private static void runOnMain(final Runnable runnable) {
        // Checking pending keeps the order of calls: if a dismiss is still queued, a show called
        // on the main thread is queued behind it instead of running first.
        if (Looper.myLooper() == Looper.getMainLooper() && pending.get() == 0) {
            runnable.run();
        } else {
            pending.incrementAndGet();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        // The decrement is in finally so a task that throws does not leave pending
                        // above zero, which would send every later call through the queue.
                        pending.decrementAndGet();
                    }
                }
            });
        }
    }
}
