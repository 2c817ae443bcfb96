/*
 * Exchanges CAN frames through the CPVxProtocolProxy library rather than a socket. beforeConnect
 * builds a CANInterface whose channel number is the configured device number plus one. process
 * creates the proxy, sets its baudrate, registers listeners, connects and reports onConnect.
 * Received frames on the configured channel become CanWrapper objects, and send hands CanWrapper
 * frames to the proxy. afterDisConnect detaches the receive listener and drops the proxy.
 */
package com.tj.cn.baseframework.base.socket.cancp;

import android.util.Log;

import com.cpdevice.cpcomm.common.CPCanFrameRxListener;
import com.cpdevice.cpcomm.common.ServiceLostListener;
import com.cpdevice.cpcomm.common.ValueChangedListener;
import com.cpdevice.cpcomm.proto.CPVxProtocolProxy;
import com.tj.cn.baseframework.base.CanWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.base.socket.can.CANInterface;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

public class CpCanChannel extends TransChannel {

    private final static String TAG = "CpCanChannel";
    private CANInterface canInterface;
    private CPVxProtocolProxy mProxy;

    @Override
    public void process() {
        try {
            // The message is logged before setup starts, so it also appears on attempts that then
            // fail.
            Log.d(TAG, "初始化从平CAN驱动成功:" + this.hashCode());
            try {
                mProxy = new CPVxProtocolProxy();
                // Both arguments get the one configured baudrate.
                mProxy.setCANBaudrate(canInterface.getBaudrate(), canInterface.getBaudrate());
                mProxy.setValueChangedListener(new ValueChangedListener() {
                    @Override
                    public void onValueChanged(short valueId, byte[] bytes) {
                        // Value-change notifications are only printed as hex to standard output,
                        // not forwarded.
                        System.out.println(ByteUtils.bytesToHex(bytes));
                    }
                });
                mProxy.setCanFrameRxListener(new CPCanFrameRxListener() {
                    @Override
                    public void onReceive(int ch, int id, boolean extend, boolean rtr, int dlc, byte[] data) {
                        // Frames on other channels are not forwarded, but every frame is still
                        // logged below.
                        if (ch == canInterface.getCanName()) {
                            // Only the id and data go into the wrapper; the extended, remote and
                            // dlc values appear only in the log line.
                            CanWrapper wrapper = new CanWrapper(WrapperMethod.CAN, id, data);
                            CpCanChannel.this.onReceive(wrapper);
                        }
                        Log.w(TAG, String.format("CH:%d id:0x%x type:%b remote:%b dlc:%d %s\r\n",
                                ch, id, extend, rtr, dlc, hashCode()));
                    }
                });
                mProxy.setOnServiceLostListener(new ServiceLostListener() {
                    @Override
                    public void onServiceLost(int i) {
                        Log.w(TAG, "ServiceLost: reason=" + i);
                    }
                });
                // onConnect is reported as soon as connect returns without throwing.
                mProxy.connect(null, null);
                onConnect();
            } catch (Throwable ex) {
                // Setup failures are caught here, written to the log file and reported through
                // onConnectFail.
                LogToFile.e(TAG, "beforeConnect:" + ex.getMessage());
                onConnectFail();
            }
        } catch (Throwable e) {
            // This outer catch covers the log call ahead of the inner try; both catches report
            // onConnectFail.
            onConnectFail();
        }
    }

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection deviceConn = param.parser();
        String serialName = deviceConn.getDevice();
        int baudrate = deviceConn.getBaudrate();
        canInterface = new CANInterface();
        // For example, device "0" gives channel 1, which must match ch in received frames and is
        // the channel frames are sent on.
        canInterface.setCanName(Integer.parseInt(serialName) + 1);
        canInterface.setBaudrate(baudrate);
    }

    @Override
    public void afterDisConnect() {
        // The old proxy hands on no more frames, so a reconnect's new proxy is the only one that
        // does; send drops frames until process makes it. The disconnect is reported as
        // CanChannel's transceiver does on stop.
        if (mProxy != null) {
            mProxy.setCanFrameRxListener(null);
            mProxy = null;
            onDisconnect();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (mProxy != null) {
            if (wrapper instanceof CanWrapper) {
                CanWrapper frame = (CanWrapper) wrapper;
                // Frames always go out with standard ids and as data frames, since both flags are
                // false. sendOk follows once sendCanFrame returns; send has no catch, so an
                // exception from the proxy reaches the caller.
                mProxy.sendCanFrame(canInterface.getCanName(),
                        frame.getCanId(),
                        false,
                        false,
                        frame.getDlc(),
                        frame.getData());
                Log.e(TAG, ByteUtils.bytesToHex(frame.toFrame()));
                sendOk();
            } else {
                // Only CanWrapper payloads are accepted here; ByteWrapper and every other type
                // report sendFail.
                sendFail();
            }
        } else {
            sendFail();
        }
    }
}
