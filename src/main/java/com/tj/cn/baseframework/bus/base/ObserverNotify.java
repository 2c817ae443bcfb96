/*
 * Callback that Subject.notifySubject invokes once with each registered observer.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 通知动作, Subject对每个观察者执行一次
 */
public interface ObserverNotify<T> {

    void notify(T observer);
}
