/*
 * Holds connection settings as four fields that the constructor sets and only getters expose. The
 * two shorter constructors delegate to the four-argument one and fill the missing values with 0.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * 设备连接参数：串口设备与波特率，网络连接时 device 为地址、baudrate 为端口；
 * type 为连接方式，record 为是否记录原始数据，未给出时为 0
 */
public class DeviceConnection {
    private String device;
    private int baudrate;
    private int type;
    private int record;

    public DeviceConnection(String device, int baudrate) {
        // For example, new DeviceConnection(dev, 9600) gives type 0 and record 0.
        this(device, baudrate, 0, 0);
    }

    public DeviceConnection(String device, int baudrate, int type) {
        this(device, baudrate, type, 0);
    }

    public DeviceConnection(String device, int baudrate, int type, int record) {
        this.device = device;
        this.baudrate = baudrate;
        this.type = type;
        this.record = record;
    }

    public String getDevice() {
        return device;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public int getType() {
        return type;
    }

    public int getRecord() {
        return record;
    }
}
