/*
 * Current-sensor device with no behaviour of its own; everything comes from SensorDevice.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 电流传感器设备, 只把设备键、通信客户端和解析策略组合在一起
 */
public class ElectricDevice extends SensorDevice {

    /**
     * Passes all arguments unchanged to SensorDevice; deviceKey and client must be non-null.
     */
    public ElectricDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
