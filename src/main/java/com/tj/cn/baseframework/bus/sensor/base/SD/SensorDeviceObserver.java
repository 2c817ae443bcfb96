package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 设备的观察者，方法均为空实现，按需重写
 */
public class SensorDeviceObserver implements Observer {

    //设备状态变化
    public void deviceStateNotify(SensorDeviceState state) {

    }

    //设备收到的原始数据
    public void deviceStreamNotify(SensorDeviceStream stream) {

    }

    //设备解析成功的数据帧
    public void deviceFrameNotify(SensorDeviceFrame frame) {

    }
}
