/*
 * Fans ultrasonic readings out to registered observers through notifySubject; each method wraps
 * its arguments in an ObserverNotify that calls the matching observer method.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class UltroasonicSubject extends Subject<UltrasonicObserver> {

    /**
     * Called for every reading regardless of state; the parameters are final so the anonymous
     * ObserverNotify can capture them.
     */
    public void notifyUltrasonic(final int id, final float ultrasonic,final UltrasonicState state)
    {
        notifySubject(new ObserverNotify<UltrasonicObserver>() {
            @Override
            public void notify(UltrasonicObserver ultrasonicObserver) {
                ultrasonicObserver.notifyUltrasonic(id,ultrasonic,state);
            }
        });
    }

    /**
     * 超声到障碍物距离值
     */
    public void notifyUltrasonicValue(final int id, final float ultrasonic)
    {
        notifySubject(new ObserverNotify<UltrasonicObserver>() {
            @Override
            public void notify(UltrasonicObserver ultrasonicObserver) {
                ultrasonicObserver.notifyUltrasonicValue(id,ultrasonic);
            }
        });
    }
}
