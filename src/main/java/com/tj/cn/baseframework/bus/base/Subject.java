/*
 * Keeps observers keyed by tag and runs a caller-supplied ObserverNotify on each one, so a tag
 * maps to at most one observer.
 */
package com.tj.cn.baseframework.bus.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 被观察主体
 * 通知来自各个IO线程, 所以观察者存放在ConcurrentHashMap中
 */
public class Subject<T extends Observer> {

    private ConcurrentHashMap<String, T> observers = new ConcurrentHashMap<>();

    /**
     * 添加观察者, 同一个tag再次添加时替换之前的观察者
     */
    public void addObserver(String tag, T observer) {
        observers.put(tag, observer);
    }

    /**
     * 移除观察者
     */
    public void removeObserver(String tag) {
        observers.remove(tag);
    }

    /**
     * 对每个观察者执行一次通知
     */
    public void notifySubject(ObserverNotify<T> notify) {
        // Iteration over ConcurrentHashMap values is weakly consistent. Observers added or removed
        // during a pass may or may not be reached, and no ConcurrentModificationException is
        // thrown.
        for (T observer : observers.values()) {
            notify.notify(observer);
        }
    }
}
