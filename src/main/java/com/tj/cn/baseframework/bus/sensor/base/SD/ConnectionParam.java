/*
 * Holds one device's connection settings, keyed by an encoded address string. SensorNode reads
 * address and shared to decide channel sharing and occupancy, and reads sentinel with sentinelTime
 * to decide reconnects. parser splits the address back into a device name and a number.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;

/**
 * 设备连接参数
 * address 由 Generator.encodeAddress(device, baud) 生成，形如 "host:port" 或 "/dev/ttyS1:9600"
 */
public class ConnectionParam {
    //编码后的连接地址
    private String address;
    //数据是否按十六进制显示
    private boolean hex;
    //是否记录数据
    private boolean record;
    //主动上报模式，非主动模式下设备连接后开始轮询
    private boolean active;
    //是否允许与同一地址的其他设备共用通道
    private boolean shared;
    //是否开启哨兵（长时间未收到数据则重启连接）
    private boolean sentinel;
    //轮询周期(ms)，必须大于0
    private int period = 1000;
    //哨兵超时时间(ms)
    private int sentinelTime = 60 * 1000;
    //串口类型 0:SerialChannel 1:CpUart RS-485
    private int serialType;
    //CAN类型 0:CanChannel 其他:CpCanChannel
    private int padType;

    public ConnectionParam(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 将地址解码为设备名和波特率(端口)，以最后一个':'分隔
     */
    public DeviceConnection parser() {
        // Splitting at the last colon keeps any earlier colons in the device part. For example,
        // "a:b:80" gives device "a:b" and 80, and "/dev/ttyS1:9600" gives "/dev/ttyS1" and 9600.
        int index = address.lastIndexOf(':');
        if (index < 0) {
            // Without a colon, the whole address is the device and the number is 0.
            return new DeviceConnection(address, 0);
        }
        String device = address.substring(0, index);
        // A non-numeric or empty suffix, such as "host:", makes Integer.parseInt throw
        // NumberFormatException to the caller.
        int baudrate = Integer.parseInt(address.substring(index + 1));
        return new DeviceConnection(device, baudrate);
    }

    public boolean isHex() {
        return hex;
    }

    public void setHex(boolean hex) {
        this.hex = hex;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isSentinel() {
        return sentinel;
    }

    public void setSentinel(boolean sentinel) {
        this.sentinel = sentinel;
    }

    public int getPeriod() {
        return period;
    }

    public int getSentinelTime() {
        return sentinelTime;
    }

    public void setSentinelTime(int sentinelTime) {
        this.sentinelTime = sentinelTime;
    }

    public int getSerialType() {
        return serialType;
    }

    public void setSerialType(int serialType) {
        this.serialType = serialType;
    }

    public int getPadType() {
        return padType;
    }

    public void setPadType(int padType) {
        this.padType = padType;
    }
}
