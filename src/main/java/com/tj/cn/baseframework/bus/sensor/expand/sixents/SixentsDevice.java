/*
 * Device type for the SIXENTS source that adds nothing to SensorDevice. Its constructor forwards
 * the key, the communication client and the parser strategy, which may be null, unchanged to the
 * parent.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sixents;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 类描述:设备表示
 */

public class SixentsDevice extends SensorDevice {

    public SixentsDevice(@NonNull String key, @NonNull AbsCommunication abstractSensorClient, MultiSensorStrategy multiSensorStrategy) {
        //调用父类的构造方法
        super(key, abstractSensorClient, multiSensorStrategy);
    }



}
