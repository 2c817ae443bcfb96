/*
 * Exchanges CAN frames with a reserved-namespace Android local socket through a CanTransceiver.
 * beforeConnect must run first: it builds the CANInterface from the connection's device number and
 * baudrate, which both receiving and sending use. Incoming packets become CanWrapper frames, with
 * a big-endian id at offsets 3 to 6 and a length byte at 7. send builds a 17-byte command packet
 * from a CanWrapper, or passes ByteWrapper bytes through unchanged. Transceiver callbacks all
 * forward to this channel.
 */
package com.tj.cn.baseframework.base.socket.can;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.IOException;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.CanWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;

public class CanChannel extends TransChannel {

    private final static String TAG = "CanChannel";
    private final static String SOCKET_NAME = "gnteksocket";
    private CANInterface canInterface;

    private CanTransceiver transceiver;

    public CanTransceiver getTransceiver() {
        return transceiver;
    }

    @Override
    public void process() {
        LocalSocket client = null;
        try {
            client = new LocalSocket();
            LocalSocketAddress address = new LocalSocketAddress(SOCKET_NAME,
                    LocalSocketAddress.Namespace.RESERVED);
            client.connect(address);
            // The transceiver exists only once connect has succeeded; if connect throws, the
            // socket is closed and the transceiver is never built.
            transceiver = new CanTransceiver(client) {
                @Override
                public void onReceive(byte[] bytes) {
                    // Packets under 8 bytes lack the header up to the length byte and are dropped.
                    if (bytes == null || bytes.length < 8) {
                        return;
                    }
                    // The masks keep the sign extension of negative bytes out of the other
                    // positions. For example, bytes 3 to 6 of 00 00 01 23 give canid 0x123, and a
                    // byte of 0xFF at offset 6 adds only 0xFF.
                    int canid = bytes[3] << 24 & 0xFF000000
                            | bytes[4] << 16 & 0x00FF0000
                            | bytes[5] << 8 & 0x0000FF00
                            | bytes[6] & 0x000000FF;
                    // The byte is signed, so any length byte above 127 reads as negative and is
                    // rejected. dlc may not exceed the bytes after offset 8: a 16-byte packet
                    // allows up to 8, which keeps arraycopy in bounds.
                    int dlc = bytes[7];
                    if (dlc < 0 || dlc > bytes.length - 8) {
                        return;
                    }
                    byte[] data = new byte[dlc];
                    System.arraycopy(bytes, 8, data, 0, dlc);
                    CanWrapper wrapper = new CanWrapper(WrapperMethod.CAN, canid, data);
                    CanChannel.this.onReceive(wrapper);
                    Log.d(TAG, CanChannel.this.canInterface.toString() + "-" + wrapper.toString());
                }

                @Override
                public void onDisconnect() {
                    CanChannel.this.onDisconnect();
                }

                @Override
                public void onConnect() {
                    CanChannel.this.onConnect();
                }

                @Override
                public void onConnectFail() {
                    CanChannel.this.onConnectFail();
                }

                @Override
                public void sendFail() {
                    CanChannel.this.sendFail();
                }

                @Override
                public void sendOk() {
                    CanChannel.this.sendOk();
                }

                @Override
                public void onError(String error) {
                    CanChannel.this.onError(error);
                }
            };
            transceiver.start();
        } catch (Exception e) {
            // The socket is closed on any failure, including one in start, and close errors are
            // ignored before onConnectFail is reported.
            if (client != null) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
            onConnectFail();
        }
    }

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection deviceConn = param.parser();
        String serialName = deviceConn.getDevice();
        int baudrate = deviceConn.getBaudrate();
        canInterface = new CANInterface();
        // The device string must be a decimal integer, or parseInt throws out of beforeConnect;
        // the number is used directly as the channel byte in sent packets.
        canInterface.setCanName(Integer.parseInt(serialName));
        canInterface.setBaudrate(baudrate);
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (transceiver != null) {
            if (wrapper instanceof CanWrapper) {
                CanWrapper frame = (CanWrapper) wrapper;
                // The layout is command, channel, big-endian id in bytes 2 to 5, dlc, extended
                // flag, remote flag, then data from offset 9. For example, id 0x123 gives bytes 00
                // 00 01 23. The 17 bytes leave room for 8 data bytes, so dlc must be at most 8 and
                // no more than the data length.
                byte[] msg = new byte[17];
                msg[0] = (byte) CANCmdEnum.SEND.getCmd();
                msg[1] = (byte) canInterface.getCanName();

                msg[2] = (byte) ((frame.getCanId() >> 24) & 0xff);
                msg[3] = (byte) ((frame.getCanId() >> 16) & 0xff);
                msg[4] = (byte) ((frame.getCanId() >> 8) & 0xff);
                msg[5] = (byte) (frame.getCanId() & 0xff);

                msg[6] = (byte) frame.getDlc();
                msg[7] = (byte) frame.getExtend();
                msg[8] = (byte) frame.getRtf();
                System.arraycopy(frame.getData(), 0, msg, 9, frame.getDlc());
                transceiver.send(msg);
            } else if (wrapper instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                byte[] msg = byteWrapper.getBytes();
                transceiver.send(msg);
            }

        } else {
            // With no transceiver, connected or not, every send reports sendFail.
            sendFail();
        }
    }
}
