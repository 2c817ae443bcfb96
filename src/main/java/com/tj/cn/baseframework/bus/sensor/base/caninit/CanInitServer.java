/*
 * Builds the single device for this server in its constructor. An ImpCan client is made from the
 * given ConnectionParam, wrapped in a CanInitDevice with a Parser, and registered before the
 * constructor returns.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.Parser;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;

/**
 * CAN总线的初始化服务：持有共享的CAN通道，连接后设置波特率并打开CAN口，停止时关闭
 * 其他CAN传感器(TJS、超声波等)以相同地址共享该通道
 */
public class CanInitServer extends SensorServer<Observer, Subject<Observer>> {

    /**
     * One key is used three times: for the client, for the device and for the parser, so all three
     * share the same name.
     */
    private static final String DEVICE_KEY = "CAN";

    public CanInitServer(@NonNull String sensorKey, ConnectionParam param) {
        super(sensorKey);
        // super(sensorKey) has already run, so registerDevice below acts on a fully built server.
        ImpCan client = new ImpCan(DEVICE_KEY, param);
        CanInitDevice device = new CanInitDevice(DEVICE_KEY, client, new Parser(DEVICE_KEY));
        registerDevice(device);
    }
}
