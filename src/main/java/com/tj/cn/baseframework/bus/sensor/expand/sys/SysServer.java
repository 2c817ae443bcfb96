/*
 * Connects to the sys service over TCP and reports the owner's track to it. The constructor wires
 * a TcpSysDevice, its TcpSysParser and a parser callback, so that decoded frames and disconnects
 * reach observers through the SysTrackSubject. notifyOwnerTrack frames a track, plus a position
 * packet for live tracks, and writes them through sendData on that same device. Only the TCP
 * transport is handled; for any other value nothing is registered and nothing is sent.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 类描述:通用api，与sys通信的逻辑模块（server&service）
 */
public class SysServer extends SensorServer<SysTrackObserver, SysTrackSubject> {
    private static final String TAG = "SysServer";
    /**
     * Kept so notifyOwnerTrack picks the send path that matches what the constructor registered.
     */
    private DeviceTransEnum trans;


    /**
     * 构造函数请谨慎操作，会new 一个 mSubject ，请重写super
     */
    public SysServer(@NonNull String key, ConnectionParam param, DeviceTransEnum trans) {
        super(key, new SubjectFactory<SysTrackSubject>() {
            @Override
            public SysTrackSubject create() {
                return new SysTrackSubject();
            }
        });
        this.trans = trans;
        switch (trans) {
            case TCP:
                //客户端工厂，管理客户端的生成和回收
                ImpTcpClient impTcpClient = new ImpTcpClient("SYS_TCP", param);
                TcpSysParserCallback parserCallback = new TcpSysParserCallback() {
                    @Override
                    public void notifySysMileage(double startX, double startY) {
                        if (subject != null) {
                            subject.notifySysConnectOk(startX, startY);
                        }
                    }

                    @Override
                    public void notifySysHeart(String deviceId, int state, int deviceType, float angle, double x, double y) {
                        if (subject != null) {
                            subject.notifySysPosition(deviceId, deviceType, angle, x, y);
                        }
                    }
                };
                TcpSysParser tcpSysParser = new TcpSysParser("SYS_TCP", parserCallback);
                //传入客户端
                TcpSysDevice device = new TcpSysDevice("SYS_TCP", impTcpClient, tcpSysParser) {
                    @Override
                    public void disConnected() {
                        if (subject != null) {
                            subject.notifySysDisconnectOk();
                        }
                    }
                };
                //注册该传感器设备
                registerDevice(device);
                break;
        }
    }

    /**
     * 上报轨迹
     */
    public boolean notifyOwnerTrack(SysTrack sysTrack) {
        boolean result = false;
        try {
            switch (trans) {
                case TCP:

                    // A history track goes out as UploadTrackExBuf (10) and a live one as
                    // UploadTrackEx (11).
                    boolean buf = sysTrack.getIsHistory() == 1;
                    byte[] buffer = SysUtil.BuildResponseStream(buf ? SysMessageType.UploadTrackExBuf.toInt() : SysMessageType.UploadTrackEx.toInt(), sysTrack.toBinary());
                    result = sendData(buffer);
                    String machineId = SysOperator.getMachineId();
                    // The position packet is sent only for live tracks, and only when a machine id
                    // is known. Its send result is ignored, so the return value reflects the track
                    // alone.
                    if (machineId != null && !buf) {
                        //上报SYS 心跳包
                        HeartBeat heartBeat = new HeartBeat();
                        heartBeat.deviceId = machineId;
                        heartBeat.state = 0;
                        heartBeat.deviceType = 1;
                        heartBeat.angle = sysTrack.getAngle();
                        heartBeat.x = sysTrack.getX();
                        heartBeat.y = sysTrack.getY();
                        byte[] localbuffer = SysUtil.BuildResponseStream(SysMessageType.POSTION.toInt(), heartBeat.toBinary());
                        sendData(localbuffer);
                    }
                    break;
            }

        } catch (Exception ex) {
            // The exception is logged and the result so far is returned. That is false if the
            // exception came before the track was sent, and the track's own send result if it came
            // later.
            Log.e(TAG, "notifyOwnerTrack:" + ex.getMessage());
        }
        return result;
    }

    /**
     * 通过tcp 发送自定义协议,该sensor 只能发送Tcp
     */
    private boolean sendData(byte[] buffer) {
        boolean result = false;
        // Looks up the device by the same "SYS_TCP" key used in the constructor, and returns false
        // if none is registered or it is not connected, so the caller keeps the track for a retry.
        TcpSysDevice tcpSysDevice = (TcpSysDevice) getDevice("SYS_TCP");
        if (tcpSysDevice != null && tcpSysDevice.getClient().isConnection()) {
            ByteWrapper byteWrapper = new ByteWrapper();
            byteWrapper.setBytes(buffer);
            result = tcpSysDevice.asynWrite(byteWrapper);
        }
        return result;
    }


}
