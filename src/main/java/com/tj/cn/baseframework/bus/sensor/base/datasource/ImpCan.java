/*
 * CAN data source whose channel class is chosen by pad type: 0 selects CanChannel and any other
 * value selects CpCanChannel, created by the base class.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.base.socket.can.CanChannel;
import com.tj.cn.baseframework.base.socket.cancp.CpCanChannel;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Can通信
 */
public class ImpCan extends AbsCommunication {

    public ImpCan(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, connection.getPadType() == 0 ? CanChannel.class : CpCanChannel.class);
    }
}
