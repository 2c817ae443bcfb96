/*
 * Data source that communicates through BDStarSdkChannel, which the base class creates and binds
 * from the given settings.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.base.socket.api.BDStarSdkChannel;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Api接口通信
 */
public class ImpApi extends AbsCommunication {

    public ImpApi(String tag, ConnectionParam connection) {
        super(tag, connection, BDStarSdkChannel.class);
    }
}
