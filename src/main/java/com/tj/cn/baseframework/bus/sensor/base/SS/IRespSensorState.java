/*
 * Receives one call per device from SensorNode.reqSensorServerState, along with the owning
 * service's key.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * 查询设备状态的应答，from 为设备所属服务的名称
 */
public interface IRespSensorState {
    void respState(String from, SensorDeviceState state);
}
