/*
 * Reports HTTP request outcomes to HttpObserver listeners. Each method wraps the observer call in
 * an ObserverNotify and hands it to the inherited notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.base.http;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class HttpSubject extends Subject<HttpObserver> {

    /**
     * Every registered observer receives only the request tag, never the reply body.
     */
    public void onSuccess(final String tag) {
        this.notifySubject(new ObserverNotify<HttpObserver>() {
            @Override
            public void notify(HttpObserver observer) {
                observer.onSuccess(tag);
            }
        });
    }

    /**
     * tag is final so the anonymous notifier can capture it and pass it to each observer's
     * onError.
     */
    public void onError(final String tag) {
        this.notifySubject(new ObserverNotify<HttpObserver>() {
            @Override
            public void notify(HttpObserver observer) {
                observer.onError(tag);
            }
        });
    }
}
