/*
 * Gives the LED display its own SensorDevice type; it adds no behaviour, passing the key, the
 * serial or TCP client and the strategy straight to SensorDevice, and LedServer always passes a
 * null strategy.
 */
package com.tj.cn.baseframework.bus.sensor.expand.led;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class LedDevice extends SensorDevice {
    public LedDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
