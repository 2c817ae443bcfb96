/*
 * TCP client data source; the base constructor creates a TcpChannel and binds its event observer
 * under the given tag.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.base.socket.tcp.client.TcpChannel;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * TCP 客户端模式通信
 */
public class ImpTcpClient extends AbsCommunication {

    public ImpTcpClient(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, TcpChannel.class);
    }

}
