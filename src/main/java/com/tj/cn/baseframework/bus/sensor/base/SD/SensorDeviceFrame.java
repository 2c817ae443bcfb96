/*
 * Mutable record of a device's most recent parsed frame: key, timestamp, wrapped data, and hex and
 * save flags. Only setters are declared, and the key is fixed at construction.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.base.Wrapper;

/**
 * 设备解析成功的最后一帧；SensorDevice 每个设备只持有一个实例，每帧覆盖
 */
public class SensorDeviceFrame {
    private String deviceKey;
    private long timestamp;
    private Wrapper wrapper;
    private boolean isHex;
    //是否存储数据
    private boolean isSave;

    public SensorDeviceFrame(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setWrapper(Wrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void setHex(boolean hex) {
        isHex = hex;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
