/*
 * Observer for device state changes: notifyDeviceState receives a SensorDeviceState and, as
 * written, does nothing with it.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * 传感器节点的观察者：任一已注册设备的状态变化都会通知到这里
 */
public class ServerNodeObserver implements Observer {

    public void notifyDeviceState(SensorDeviceState state) {

    }
}
