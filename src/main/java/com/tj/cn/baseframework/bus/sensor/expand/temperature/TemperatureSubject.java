/*
 * Fans each calibrated reading out to every registered TemperatureObserver.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class TemperatureSubject extends Subject<TemperatureObserver> {

    /**
     * The id and value are captured as finals so the notify callback can forward them to each
     * observer.
     */
    public void notifyTemperature(final int id, final float value) {
        notifySubject(new ObserverNotify<TemperatureObserver>() {
            @Override
            public void notify(TemperatureObserver temperatureObserver) {
                temperatureObserver.notifyTemperature(id,value);
            }
        });
    }
}
