/*
 * Observer base with no-op methods, so a subclass can handle measurements, state changes or both.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.TjsMessageType;

/**
 * TJS观察者, 方法均为空实现, 子类只重写需要的
 */
public class TjsObserver implements Observer {
    /**
     * Frequency, amplitude, VCV and acceleration of one reading.
     */
    public void notifyTJSValue(float frequency, float amplitude, float vcv, float acc) {
    }

    public void notifyTJSState(TjsMessageType state) {
    }
}
