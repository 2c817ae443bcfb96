/*
 * Ties a device key, its communication link and its strategy together, adding nothing to
 * SensorDevice beyond the typed constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class TemperatureDevice extends SensorDevice {

    public TemperatureDevice(@NonNull String deviceKey, @NonNull AbsCommunication client,
                             MultiSensorStrategy strategy) {
        super(deviceKey,client, strategy);
    }

}
