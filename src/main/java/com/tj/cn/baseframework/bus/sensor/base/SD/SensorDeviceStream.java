/*
 * Mutable record of the latest raw data for one device: the wrapper, the hex and save flags, a
 * timestamp and the device key. SensorDevice keeps a single instance and overwrites and
 * republishes it for every received chunk.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.base.Wrapper;

public class SensorDeviceStream {
    private long timestamp;
    private Wrapper wrapper;
    /**
     * SensorDevice.updateStream does not set this, so it stays 0 unless a caller sets it.
     */
    private int length;
    private boolean isHex;
    private boolean isSave;

    public Wrapper getWrapper() {
        return wrapper;
    }

    public void setWrapper(Wrapper wrapper) {
        this.wrapper = wrapper;
    }

    //是否存储数据
    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    private String deviceKey;
    public  SensorDeviceStream(String deviceKey){
        this.deviceKey= deviceKey;
    }

    public boolean getIsHex() {
        return isHex;
    }

    public void setIsHex(boolean isHex) {
        this.isHex = isHex;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * Built from the wrapper's toString in the default charset rather than from raw bytes, so it
     * needs a wrapper to be set first.
     */
    public byte[] getContent(){
        return this.wrapper.toString().getBytes();
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        // Also calls wrapper.toString, so it needs a wrapper to be set.
        return "SensorDeviceStream{" +
                "deviceKey='" + deviceKey + '\'' +
                ", timestamp=" + timestamp +
                ", content=" + wrapper.toString() +
                ", length=" + length +
                ", isHex=" + isHex +
                '}';
    }
}
