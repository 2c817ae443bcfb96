/*
 * Binds an AbsCommunication client and a MultiSensorStrategy parser under one device key by
 * passing them to SensorDevice. Its connected hook is empty, so a new connection triggers no extra
 * setup here.
 */
package com.tj.cn.baseframework.base.socket.mqtt;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class MqttDevice extends SensorDevice {

    public MqttDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy parser) {
        super(deviceKey, client, parser);
    }

    @Override
    public void connected() {

    }


}
