/*
 * Adapts a Uart port to the TransChannel lifecycle. beforeConnect must run first, because process
 * builds the port from the device path, baud rate and RS-485 flag it stores. process starts the
 * port and reports onConnect or onError. Incoming bytes are wrapped in ByteWrapper and forwarded
 * to onReceive, and afterDisConnect releases the port and reports onDisconnect itself.
 */
package com.tj.cn.baseframework.base.socket.serial;

import android.util.Log;

import com.cpdevice.cpcomm.port.Port;
import com.cpdevice.cpcomm.port.Uart;
import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;

public class CpUratChannel extends TransChannel {
    private static final String TAG = "CpUratChannel";
    private String serialName;
    private int baudrate;
    private boolean is485 = true;

    private Uart transceiver;

    @Override
    public void beforeConnect(ConnectionParam connection) {
        DeviceConnection deviceConnection = connection.parser();
        serialName = deviceConnection.getDevice();
        baudrate = deviceConnection.getBaudrate();
        // Serial type 1 selects RS-485 mode; any other value, including 0, leaves it off.
        is485 = (connection.getSerialType() == 1);
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.release();
            transceiver = null;
        }
        onDisconnect();
    }


    @Override
    public void process() {
        try {

            transceiver = new Uart(serialName, baudrate, is485);

            transceiver.setReceiveListener(new Port.DataReceiveListener() {
                @Override
                public void onReceive(byte[] buffer) {
                    // Logs the raw bytes decoded with the platform default charset, so binary
                    // frames may print as unreadable text.
                    Log.d(TAG, new String(buffer));
                    ByteWrapper byteWrapper = new ByteWrapper();
                    byteWrapper.setBytes(buffer);
                    CpUratChannel.this.onReceive(byteWrapper);
                }
            });
            transceiver.start();
            onConnect();
        }catch (Throwable t){
            Log.e(TAG, t.getMessage()+"");
            onError(t.getMessage()+"");
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        try {
            // Only ByteWrapper payloads are written, and only while the port exists; other
            // payloads and sends before process or after disconnect are dropped without notice.
            if (transceiver != null && wrapper instanceof ByteWrapper) {
                ByteWrapper byteWrapper = ((ByteWrapper) wrapper);
                byte[] bytes = byteWrapper.getBytes();
                if (bytes != null) {
                    transceiver.send(bytes);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "send Exception:" + e.getMessage());
        }
    }
}
