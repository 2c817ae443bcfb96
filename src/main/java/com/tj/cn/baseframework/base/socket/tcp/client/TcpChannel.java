/*
 * Opens a TCP client connection for the TransChannel lifecycle and drives it through
 * SocketTransceiver. beforeConnect takes the host and port from the connection parameters. process
 * connects with a 5-second timeout, builds an anonymous transceiver that forwards its callbacks to
 * the channel, wrapping received bytes in ByteWrapper, and starts it. afterDisConnect stops the
 * transceiver, whose stop reports onDisconnect.
 */
package com.tj.cn.baseframework.base.socket.tcp.client;

import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class TcpChannel extends TransChannel {
    private static final String TAG = "TcpChannel";
    private String hostIP;
    private int port;

    private SocketTransceiver transceiver;

    /**
     * Returns null before process succeeds and after afterDisConnect.
     */
    public SocketTransceiver getTransceiver() {
        return transceiver;
    }

    @Override
    public void beforeConnect(ConnectionParam connection) {
        DeviceConnection deviceConnection = connection.parser();
        hostIP = deviceConnection.getDevice();
        // The baud-rate field carries the TCP port number for this channel.
        port = deviceConnection.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
    }


    @Override
    public void process() {
        Socket socket = null;
        try {
            socket = new Socket();
            //设置缓冲区大小
            socket.setReceiveBufferSize(1024 * 1024 * 2);
            socket.setSendBufferSize(1024 * 1024 * 2);
            SocketAddress address = new InetSocketAddress(hostIP, port);
            // Blocks for up to 5000 ms; a timeout or refusal throws into the catch below.
            socket.connect(address, 5000);
            transceiver = new SocketTransceiver(socket) {
                @Override
                public void onConnect() {
                    TcpChannel.this.onConnect();
                }

                @Override
                public void onError(String s) {
                    TcpChannel.this.onError(s);
                }

                @Override
                public void onReceive(byte[] buffer) {
                    ByteWrapper byteWrapper = new ByteWrapper();
                    byteWrapper.setBytes(buffer);
                    TcpChannel.this.onReceive(byteWrapper);
                }

                @Override
                public void onDisconnect() {
                    TcpChannel.this.onDisconnect();
                }
            };
            transceiver.start();
        } catch (Exception e) {
            Log.e(TAG, "Tcp连接失败:" + e.getMessage());
            // Any failure closes the socket, even one after connect succeeded but before the
            // transceiver started; onConnectFail is reported instead of onError.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
            onConnectFail();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (transceiver != null && wrapper instanceof ByteWrapper) {
            ByteWrapper byteWrapper = ((ByteWrapper) wrapper);
            byte[] bytes = byteWrapper.getBytes();
            // The result is ignored; failures surface through the transceiver's onError counting.
            transceiver.send(bytes);
        }
    }
}
