/*
 * Configures and opens one CAN port as a sensor device: the constructor reads the port number and
 * baud rate from the connection settings, connected() writes a baud-rate frame and then a start
 * frame, and afterStop() writes a stop frame for the same port. Each frame begins with a command
 * byte from CANCmdEnum followed by the port number as one byte.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.socket.can.CANCmdEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.Parser;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * can总线设备初始化
 */
public class CanInitDevice extends SensorDevice {

    private static final String TAG = "CanInitDevice";

    private int canName;
    private int baudrate;

    /**
     * 从连接配置中读取can口编号和波特率
     */
    public CanInitDevice(@NonNull String tag, @NonNull AbsCommunication connection, Parser parser) {
        super(tag, connection, parser);
        DeviceConnection config = getConnection().parser();
        // The device string must hold a decimal integer; otherwise parseInt throws
        // NumberFormatException and construction fails.
        canName = Integer.parseInt(config.getDevice());
        baudrate = config.getBaudrate();
    }

    /**
     * 连接
     */
    @Override
    public void connected() {
        try {
            // The (byte) casts keep only the low 8 bits, so a port number above 255 wraps, e.g.
            // 257 is sent as 1.
            byte[] head = {(byte) CANCmdEnum.BAUDRATE.getCmd(), (byte) canName};
            // Example: baud rate 250000 gives the six text bytes of "250000", so the frame is 2 +
            // 6 = 8 bytes.
            byte[] info = Integer.toString(baudrate).getBytes();
            byte[] bytes = new byte[head.length + info.length];
            bytes[0] = head[0];
            bytes[1] = head[1];
            System.arraycopy(info, 0, bytes, 2, info.length);
            ByteWrapper can = new ByteWrapper();
            can.setBytes(bytes);
            blockWrite(can);
            Log.e(TAG, "设置" + canName + "波特率为" + baudrate);
            // Written after the baud-rate frame, so the port is started with its rate already
            // sent.
            byte[] head2 = {(byte) CANCmdEnum.START.getCmd(), (byte) canName};
            ByteWrapper canStart = new ByteWrapper();
            canStart.setBytes(head2);
            blockWrite(canStart);
            Log.e(TAG, "打开" + canName);
        } catch (Exception ex) {
            Log.e(TAG, "connect:" + ex.getMessage());
            // Rethrown unchecked so a failed setup reaches the caller instead of only being
            // logged.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void afterStop() {
        byte[] head = {(byte) CANCmdEnum.STOP.getCmd(), (byte) canName};
        ByteWrapper can = new ByteWrapper();
        can.setBytes(head);
        blockWrite(can);
    }

}
