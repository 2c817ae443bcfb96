/*
 * Passes a topic tag to its MqttObservers through the base class's notifySubject, creating one
 * notifier per event that calls onSuccess or onError on each observer it is given.
 */
package com.tj.cn.baseframework.base.socket.mqtt;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class MqttSubject extends Subject<MqttObserver> {

    public void onSuccess(final String tag) {
        this.notifySubject(new ObserverNotify<MqttObserver>() {
            @Override
            public void notify(MqttObserver observer) {
                observer.onSuccess(tag);
            }
        });
    }

    public void onError(final String tag) {
        this.notifySubject(new ObserverNotify<MqttObserver>() {
            @Override
            public void notify(MqttObserver observer) {
                observer.onError(tag);
            }
        });
    }
}
