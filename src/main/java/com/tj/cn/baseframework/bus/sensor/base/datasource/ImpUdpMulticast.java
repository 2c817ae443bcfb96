/*
 * UDP multicast data source; the base constructor creates a UdpChannel and binds its event
 * observer under the given tag, as the other data sources do.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.base.socket.udp.UdpChannel;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Udp 组播模式通信
 */
public class ImpUdpMulticast extends AbsCommunication {

    private static final String TAG = "ImpUdpMulticast";

    public ImpUdpMulticast(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, UdpChannel.class);
    }

}
