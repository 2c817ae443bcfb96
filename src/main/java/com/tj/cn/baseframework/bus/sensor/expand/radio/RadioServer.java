/*
 * Sets up a write-only radio device. For a serial transport it builds a serial client, a strategy
 * tagged with a vendor name and a device, all keyed RADIO, and registers that device. Any other
 * transport only prints a message and leaves the server without a device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.radio;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 电台: 只写的设备, 键为"RADIO"; NetDiffOutputBridge把CORS收到的差分数据写给它
 * 只有串口建立设备, 其他通讯方式不注册设备
 */
public class RadioServer extends SensorServer {
    public RadioServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey);
        switch (trans) {
            case SerialPort:
                // The device key is always RADIO, whatever sensorKey was passed in.
                AbsCommunication client = new ImpSerialPort("RADIO", param);
                // 电台不回传数据, 策略只作为厂商标识, 收到的字节按默认策略整段接受
                MultiSensorStrategy strategy = new MultiSensorStrategy("RADIO");
                // SensorDevice is created through an empty anonymous subclass because the radio
                // needs no behaviour of its own.
                SensorDevice device = new SensorDevice("RADIO", client, strategy) {
                };
                registerDevice(device);
                break;
            default:
                System.out.println("该服务不支持此通讯");
        }
    }
}
