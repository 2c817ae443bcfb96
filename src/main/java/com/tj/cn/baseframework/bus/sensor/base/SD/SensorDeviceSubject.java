/*
 * Publishes a device's raw stream, state changes and parsed frames to its SensorDeviceObservers.
 * Each method goes through notifySubject, so every registered observer receives the same object on
 * the calling thread.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * 设备主题：状态、数据流、数据帧的发布
 */
public class SensorDeviceSubject extends Subject<SensorDeviceObserver> {

    /**
     * The same stream instance goes to every observer, so an observer that modifies it affects the
     * observers notified after it.
     */
    public void notifyStreamObserver(final SensorDeviceStream stream) {
        notifySubject(new ObserverNotify<SensorDeviceObserver>() {
            @Override
            public void notify(SensorDeviceObserver observer) {
                observer.deviceStreamNotify(stream);
            }
        });
    }

    public void notifyStateObserver(final SensorDeviceState state) {
        notifySubject(new ObserverNotify<SensorDeviceObserver>() {
            @Override
            public void notify(SensorDeviceObserver observer) {
                observer.deviceStateNotify(state);
            }
        });
    }

    public void notifyFrameObserver(final SensorDeviceFrame frame) {
        notifySubject(new ObserverNotify<SensorDeviceObserver>() {
            @Override
            public void notify(SensorDeviceObserver observer) {
                observer.deviceFrameNotify(frame);
            }
        });
    }
}
