/*
 * Runs a TCP server as a data channel: beforeConnect reads the bind host and port from the
 * connection parameters, process binds a ServerSocket and starts a ServerSocketTransceiver on it,
 * and afterDisConnect stops that transceiver and clears it. Bytes from clients are wrapped in a
 * ByteWrapper and passed to onReceive, while server open and close map to onConnect and
 * onDisconnect. send passes ByteWrapper payloads to the transceiver, so it only has effect between
 * process and afterDisConnect.
 */
package com.tj.cn.baseframework.base.socket.tcp.server;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * Ethernet TCP服务端通道
 */
public class TcpServerChannel extends TransChannel {
    private ServerSocketTransceiver transceiver;
    /**
     * Taken from the connection's baudrate field and set only by beforeConnect, which therefore
     * has to run before process.
     */
    private int port;
    private String hostIp;

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection DeviceConnection = param.parser();
        hostIp = DeviceConnection.getDevice();
        port = DeviceConnection.getBaudrate();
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
        ServerSocket serverSocket = null;
        try {
            serverSocket = new ServerSocket();
            serverSocket.bind(new InetSocketAddress(hostIp, port));
            // Requests 2 * 1024 * 1024 = 2,097,152 bytes for the receive buffer.
            serverSocket.setReceiveBufferSize(2 * 1024 * 1024);//设置接收buffer
            transceiver = new ServerSocketTransceiver(serverSocket) {
                // Client connect, disconnect and error events are not forwarded; only received
                // bytes and server open and close reach the channel.
                @Override
                public void onClientConnect(String alias) {

                }

                @Override
                public void onClientDisconnect(String alias) {

                }

                @Override
                public void onClientReceive(String alias, byte[] b) {
                    // Each received chunk gets its own wrapper and is passed on as delivered, with
                    // no framing or joining of chunks.
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(b);
                    TcpServerChannel.this.onReceive(wrapper);
                }

                @Override
                public void onClientError(String error) {

                }

                @Override
                public void onServerOpen() {
                    TcpServerChannel.this.onConnect();
                }

                @Override
                public void onServerClose() {
                    TcpServerChannel.this.onDisconnect();
                }
            };
            transceiver.start();
        } catch (Exception e) {
            // Closing here releases the bound port when setup or start fails, before the failure
            // is reported through onError.
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException ignored) {
                }
            }
            onError("启动失败");
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // Values that are not a ByteWrapper are dropped without an error, and so is any send made
        // before process or after afterDisConnect.
        if (transceiver != null && wrapper instanceof ByteWrapper) {
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            byte[] bs = byteWrapper.getBytes();
            transceiver.send(bs);
        }
    }
}
