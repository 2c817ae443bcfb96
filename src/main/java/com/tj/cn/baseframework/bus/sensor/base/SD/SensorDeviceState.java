/*
 * Mutable state record for one device: numeric state type, timestamp, message and a running byte
 * count. clone gives a detached copy that later overwrites of this instance do not affect.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 设备当前状态；SensorDevice 每个设备只持有一个实例并在每次状态变化时覆盖
 */
public class SensorDeviceState {
    private String deviceKey;
    //状态类型 DeviceStateEnum.getType()
    private int type;
    private long timestamp;
    private String msg;
    //连续接收的字节数，非RECV状态清零
    private long total;

    public SensorDeviceState(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    //累加接收字节数
    public void increase(int bytes) {
        // Adds to the running total. For example, receives of 8 and 12 bytes leave total at 20
        // until clear sets it back to 0.
        this.total += bytes;
    }

    public void clear() {
        this.total = 0;
    }

    @Override
    public SensorDeviceState clone() {
        // Copies every field into a new instance by hand. The class does not implement Cloneable,
        // so super.clone is not used.
        SensorDeviceState state = new SensorDeviceState(deviceKey);
        state.type = type;
        state.timestamp = timestamp;
        state.msg = msg;
        state.total = total;
        return state;
    }
}
