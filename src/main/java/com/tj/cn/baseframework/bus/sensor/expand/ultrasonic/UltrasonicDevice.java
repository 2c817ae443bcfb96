/*
 * Binds a device key, a communication client and a decoding strategy for SensorDevice; it adds no
 * behavior, so reading and parsing live in the base class and strategy.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class UltrasonicDevice extends SensorDevice {
    public UltrasonicDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
