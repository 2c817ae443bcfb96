/*
 * Relays inclination angles and slope to InclinationObserver instances through the inherited
 * notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * InclinationServer的主题
 */
public class InclinationSubject extends Subject<InclinationObserver> {

    /**
     * All four values are final, so the anonymous notifier passes this one reading to the
     * observers.
     */
    public void notifyAngle(final float angleX, final float angleY, final float angleZ, final float verticality) {
        notifySubject(new ObserverNotify<InclinationObserver>() {
            @Override
            public void notify(InclinationObserver observer) {
                observer.notifyAngle(angleX, angleY, angleZ, verticality);
            }
        });
    }
}
