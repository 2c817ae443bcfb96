/*
 * Ties the TransChannel lifecycle to an android.serialport SerialPort through SerialTransceiver.
 * beforeConnect stores the device path and baud rate. process opens the port and builds an
 * anonymous transceiver that forwards its connect, error, receive and disconnect callbacks to the
 * channel, wrapping received bytes in ByteWrapper. afterDisConnect stops the transceiver, and send
 * hands ByteWrapper bytes to it and logs them as hex.
 */
package com.tj.cn.baseframework.base.socket.serial;

import android.serialport.SerialPort;
import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import java.io.File;

public class SerialChannel extends TransChannel {
    private static final String TAG = "SerialChannel";
    private String serialName;
    private int baudrate;

    private SerialTransceiver transceiver;

    @Override
    public void beforeConnect(ConnectionParam connection) {
        DeviceConnection deviceConnection = connection.parser();
        serialName = deviceConnection.getDevice();
        baudrate = deviceConnection.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            // No onDisconnect call is needed here, because stop always reports it through the
            // transceiver callback forwarded below.
            transceiver.stop();
            transceiver = null;
        }
    }


    @Override
    public void process() {
        try {
            File file = new File(serialName);
            SerialPort serialPort = new SerialPort(file, baudrate, 0);
            transceiver = new SerialTransceiver(serialPort) {
                @Override
                public void onConnect() {
                    SerialChannel.this.onConnect();
                }

                @Override
                public void onError(String s) {
                    SerialChannel.this.onError(s);
                }

                @Override
                public void onReceive(byte[] buffer) {
                    ByteWrapper byteWrapper = new ByteWrapper();
                    byteWrapper.setBytes(buffer);
                    SerialChannel.this.onReceive(byteWrapper);
                }

                @Override
                public void onDisconnect() {
                    SerialChannel.this.onDisconnect();
                }
            };
            // start spawns the reader thread; onConnect is reported from that thread once the port
            // streams are taken, not from process itself.
            transceiver.start();
        } catch (Exception e) {
            // A failure to open the port is logged and reported through onError.
            Log.e(TAG, "" + e.getMessage());
            onError("" + e.getMessage());
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (transceiver != null && wrapper instanceof ByteWrapper) {
            ByteWrapper byteWrapper = ((ByteWrapper) wrapper);
            byte[] bytes = byteWrapper.getBytes();
            // The boolean result is ignored, so a failed write only shows up through the
            // transceiver's own failure counting.
            transceiver.send(bytes);
            // Logs after every attempt, whether the write succeeded or not; the hash code tells
            // transceiver instances apart in the log.
            Log.w(TAG, "send: " + ByteUtils.bytesToHex(bytes) + "id:" + transceiver.hashCode());
        }
    }
}
