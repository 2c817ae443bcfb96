/*
 * Publishes mould tracks and sensor beans to registered MouldObservers. Each method wraps its call
 * in an ObserverNotify that Subject.notifySubject applies to observers.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class MouldSubject extends Subject<MouldObserver> {

    public MouldSubject() {
        super();
    }

    /**
     * The parameters are final so that the anonymous callback can capture them.
     */
    public void mouldTrackNotify(final MouldTrack data) {
        notifySubject(new ObserverNotify<MouldObserver>(){
            @Override
            public void notify(MouldObserver observer) {
                observer.mouldTrackNotify(data);
            }
        });
    }

    public void mouldBeanNotify(final Bean bean) {
        notifySubject(new ObserverNotify<MouldObserver>(){
            @Override
            public void notify(MouldObserver observer) {
                observer.mouldBeanNotify(bean);
            }
        });
    }
}
