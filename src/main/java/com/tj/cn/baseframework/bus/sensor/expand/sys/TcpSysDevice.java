/*
 * SYS TCP device with no behaviour of its own; everything comes from SensorDevice.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * SYS平台的TCP设备; SysServer以匿名子类重写disConnected
 */
public class TcpSysDevice extends SensorDevice {

    /**
     * Passes all arguments unchanged to SensorDevice; deviceKey and client must be non-null.
     */
    public TcpSysDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
