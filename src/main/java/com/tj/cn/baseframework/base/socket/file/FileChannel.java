/*
 * Adapts a FileTransceiver to the TransChannel lifecycle. beforeConnect reads a file name and an
 * interval from the parsed device connection. process builds and starts a transceiver whose
 * callbacks forward connect, data, error and disconnect events to this channel. afterDisConnect
 * stops the transceiver and drops it. Received text is wrapped in a StringWrapper before
 * onReceive, and outgoing StringWrappers are sent as bytes. beforeConnect must run before process,
 * because process uses the fields it sets.
 */
package com.tj.cn.baseframework.base.socket.file;

import android.util.Log;

import com.tj.cn.baseframework.base.StringWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;

public class FileChannel extends TransChannel {

    private static final String TAG = "SerialChannel";

    private FileTransceiver transceiver;

    private String fileName;

    private int interval;

    public FileChannel() {

    }

    @Override
    public void beforeConnect(ConnectionParam connection) {
        DeviceConnection device = connection.parser();
        this.fileName = device.getDevice();
        // The interval is read from the baud-rate field of the device connection and is passed to
        // FileTransceiver as its second constructor argument.
        interval = device.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        if (this.transceiver != null) {
            this.transceiver.stop();
            // Clearing the field turns later send calls into no-ops until process creates a new
            // transceiver.
            this.transceiver = null;
        }
    }

    @Override
    public void process() {
        try {
            this.transceiver = new FileTransceiver(this.fileName, interval) {
                @Override
                public void onConnect() {
                    FileChannel.this.onConnect();
                }

                @Override
                public void onReceive(String data) {
                    StringWrapper wrapper = new StringWrapper();
                    wrapper.setData(data);
                    FileChannel.this.onReceive(wrapper);
                }

                @Override
                public void onError(String error) {
                    FileChannel.this.onError(error);
                }

                @Override
                public void onDisconnect() {
                    FileChannel.this.onDisconnect();
                }
            };
            this.transceiver.start();
        } catch (Exception e) {
            // Failures are logged and reported through onError. Appending "" makes a null message log as the text "null".
            Log.e(TAG, e.getMessage() + "");
            onError(e.getMessage() + "");
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (this.transceiver != null && wrapper instanceof StringWrapper) {
            StringWrapper stringWrapper = (StringWrapper) wrapper;
            // getBytes() without a charset encodes with the platform default charset.
            byte[] data = stringWrapper.getData().getBytes();
            this.transceiver.send(data);
        }
    }
}
