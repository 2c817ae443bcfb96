/*
 * Sends current readings and work events to the subject's observers. Each call is wrapped in an
 * ObserverNotify and handed to notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class ElectricSubject extends Subject<ElectricObserver> {

    public void notifyElectric(float raw,float scaleValue) {
        notifySubject(new ObserverNotify<ElectricObserver>() {
            @Override
            public void notify(ElectricObserver autoObserver) {
                // The raw and scaled values reach the observers exactly as passed in, with no
                // further conversion.
                autoObserver.notifyElectric(raw,scaleValue);
            }
        });

    }

    public void notifyElectricWork(float value){
        notifySubject(new ObserverNotify<ElectricObserver>() {
            @Override
            public void notify(ElectricObserver autoObserver) {
                autoObserver.notifyElectricWork(value);
            }
        });
    }
}
