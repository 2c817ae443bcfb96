/*
 * Sets up a SensorServer with one device. The parent receives a factory that makes SixentsSubject
 * instances. An ImpApi client built from the connection parameters is then wrapped in a
 * SixentsDevice with no parser strategy and registered under the key "SIXENTS".
 */
package com.tj.cn.baseframework.bus.sensor.expand.sixents;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpApi;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 类描述: 与设备通信的逻辑模块（server&service）
 */
public class SixentsServer extends SensorServer<SixentsObserver, SixentsSubject> {

    private SixentsDevice device;

    /**
     * 构造函数请谨慎操作，会new 一个 mSubject ，请重写super
     */
    public SixentsServer(@NonNull String key, ConnectionParam param, DeviceTransEnum trans) {
        // The factory leaves subject creation to SensorServer. The device field is assigned only
        // after super returns, so nothing the parent runs during construction can see it.
        super(key, new SubjectFactory<SixentsSubject>() {
            @Override
            public SixentsSubject create() {
                return new SixentsSubject();
            }
        });

        //客户端工厂，管理客户端的生成和回收
        ImpApi impApi = new ImpApi("SIXENTS", param);

        //传入客户端
        device = new SixentsDevice("SIXENTS", impApi, null);
        //注册该传感器设备
        registerDevice(device);
    }


}
