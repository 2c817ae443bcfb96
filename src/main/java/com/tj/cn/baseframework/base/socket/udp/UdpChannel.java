/*
 * Runs a UDP data channel: beforeConnect resolves the target address and port from the connection
 * parameters, process starts a UdpTransceiver on them, and afterDisConnect stops it and clears the
 * reference. The payload of each received datagram is copied into a ByteWrapper for onReceive. The
 * transceiver's connect, disconnect and error events are forwarded to the channel's own.
 */
package com.tj.cn.baseframework.base.socket.udp;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;

import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * UDP长连接通道
 */
public class UdpChannel extends TransChannel {

    private UdpTransceiver transceiver;
    private int port;
    private InetAddress group;

    @Override
    public void beforeConnect(ConnectionParam param) {
        try {
            DeviceConnection DeviceConnection = param.parser();
            // getByName accepts a host name or a literal address; if it fails, onError is called
            // and group keeps its earlier value.
            this.group = InetAddress.getByName(DeviceConnection.getDevice());
            this.port = DeviceConnection.getBaudrate();
        } catch (Exception e) {
            onError("预连接错误");
        }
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
        try {
            transceiver = new UdpTransceiver(group, port) {
                /**
                 *  当接收数据时，执行该方法
                 * @param packet 接收数据包
                 */
                @Override
                public void onReceive(DatagramPacket packet) {
                    // The packet's buffer can be longer than the datagram, so only getLength bytes
                    // are copied, starting at index 0. For example, a 20-byte datagram in a
                    // 1024-byte buffer yields a 20-byte array.
                    int length = packet.getLength();
                    byte[] buf = new byte[length];
                    System.arraycopy(packet.getData(), 0, buf, 0, length);
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(buf);
                    UdpChannel.this.onReceive(wrapper); //对外处理
                }

                @Override
                public void onDisconnect() {
                    UdpChannel.this.onDisconnect();
                }

                @Override
                public void onConnect() {
                    UdpChannel.this.onConnect();
                }

                @Override
                public void onError(String error) {
                    UdpChannel.this.onError(error);
                }
            };
            transceiver.start();
        } catch (Exception e) {
            // Failures while constructing or starting the transceiver are reported through onError
            // rather than thrown.
            onError("处理异常");
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // Non-ByteWrapper values are dropped, and so are sends made while no transceiver is
        // running.
        if (transceiver != null && wrapper instanceof ByteWrapper) {
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            byte[] bs = byteWrapper.getBytes();
            transceiver.send(bs);
        }
    }
}
