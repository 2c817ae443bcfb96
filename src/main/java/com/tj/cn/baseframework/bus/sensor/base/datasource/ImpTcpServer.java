/*
 * TCP server data source; the base constructor creates a TcpServerChannel and binds its event
 * observer under the given tag.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.base.socket.tcp.server.TcpServerChannel;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * TCP 服务模式通信
 */
public class ImpTcpServer extends AbsCommunication {

    public ImpTcpServer(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, TcpServerChannel.class);
    }

}
