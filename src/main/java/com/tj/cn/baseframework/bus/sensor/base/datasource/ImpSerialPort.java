/*
 * Serial data source whose channel class is chosen by serial type: 0 selects SerialChannel and any
 * other value selects CpUratChannel, created by the base class.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.base.socket.serial.CpUratChannel;
import com.tj.cn.baseframework.base.socket.serial.SerialChannel;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * SerialPort通信
 */
public class ImpSerialPort extends AbsCommunication {

    public ImpSerialPort(String tag, ConnectionParam connection) {
        super(tag, connection, connection.getSerialType() == 0 ? SerialChannel.class : CpUratChannel.class);
    }
}
