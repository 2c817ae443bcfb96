/*
 * Joins a device key, a communication client and a MultiSensorStrategy by passing them straight to
 * SensorDevice, and adds no behavior of its own; HammerServer creates it with the key "TJS".
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class HammerDevice extends SensorDevice {
    private static final String TAG = HammerDevice.class.getSimpleName();

    public HammerDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
