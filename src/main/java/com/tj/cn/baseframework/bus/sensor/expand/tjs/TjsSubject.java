/*
 * Relays TJS measurements and state to TjsObserver instances, wrapping each call in an anonymous
 * ObserverNotify that is passed to the inherited notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.TjsMessageType;

/**
 * TjsServer的主题
 */
public class TjsSubject extends Subject<TjsObserver> {

    /**
     * The four values are final, so the notifier carries this one reading unchanged.
     */
    public void notifyTJSValue(final float frequency, final float amplitude, final float vcv, final float acc) {
        notifySubject(new ObserverNotify<TjsObserver>() {
            @Override
            public void notify(TjsObserver observer) {
                observer.notifyTJSValue(frequency, amplitude, vcv, acc);
            }
        });
    }

    /**
     * State uses TjsMessageType, which is shared with the hammer package.
     */
    public void notifyTJSState(final TjsMessageType state) {
        notifySubject(new ObserverNotify<TjsObserver>() {
            @Override
            public void notify(TjsObserver observer) {
                observer.notifyTJSState(state);
            }
        });
    }
}
