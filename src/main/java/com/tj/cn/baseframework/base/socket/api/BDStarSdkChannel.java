/*
 * A transport channel that reaches a correction service through the TPServiceManager SDK.
 * beforeConnect stores the CORS parameters, and process reads them, so it must run afterwards.
 * process initialises the SDK, connects to the host and port, and on success starts a
 * BDStartSdkTransceiver whose callbacks forward to this channel's onConnect, onError, onReceive
 * and onDisconnect. send turns byte wrappers into strings for the transceiver, and afterDisConnect
 * stops it and drops it.
 */
package com.tj.cn.baseframework.base.socket.api;

import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.expand.sixents.SdkCorsParam;
import com.tp.tpservice.TPServiceManager;

/**
 * @ClassName : BDStarSdkChannel
 */
public class BDStarSdkChannel extends TransChannel {
    private static final String TAG = "BDStarSdkChannel";
    private BDStartSdkTransceiver transceiver;
    private SdkCorsParam mCorsParams;
    private String hostIP;
    private int port;
    private String user;
    private String pwd;
    private String deviceId;
    private String mountpoint;
    private int authtype;


    public BDStartSdkTransceiver getTransceiver() {
        return transceiver;
    }

    public BDStarSdkChannel() {
        //加载SDK库
        TPServiceManager.getInstance().loadSDK();
    }

    @Override
    public void beforeConnect(ConnectionParam param) {
        // The cast requires an SdkCorsParam; any other ConnectionParam throws ClassCastException
        // here.
        mCorsParams = (SdkCorsParam) param;
    }

    @Override
    public void afterDisConnect() {
        // stop fires the transceiver's onDisconnect, which forwards to this channel's
        // onDisconnect. Nulling the field makes later sends do nothing.
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
    }

    @Override
    public void process() {
        try {
            // The connection's device string serves as the host and its baudrate as the port. If
            // beforeConnect has not run, mCorsParams is null and the exception lands in the catch,
            // which reports onConnectFail.
            DeviceConnection connection = mCorsParams.parser();
            hostIP = connection.getDevice();
            port = connection.getBaudrate();
            user = mCorsParams.getAk();
            pwd = mCorsParams.getAs();
            deviceId = mCorsParams.getSn();
            mountpoint = mCorsParams.getMountpoint();
            authtype = mCorsParams.getType();
            TPServiceManager socket = TPServiceManager.getInstance();
            //初始化相关参数
            int status = socket.initSDK(user, pwd, deviceId, mountpoint, 1, authtype);

            Log.d(TAG, "初始化情况:" + BDStarSdkStateEnum.fromInt(status).getInfo());
            // Any non-zero status is a failure: its text is reported, the channel disconnects and
            // returns before any network connect is tried.
            if (status != 0) {
                //初始化失败
                onError(BDStarSdkStateEnum.fromInt(status).getInfo());
                onDisconnect();
                return;
            }

            //连接服务
            status = socket.connectService(hostIP, port);
            // A failed connect gets onError here and onDisconnect below, with the state logged
            // between the two checks.
            if (status != 0) {
                //连接失败
                onError(BDStarSdkStateEnum.fromInt(status).getInfo());
            }


            Log.d(TAG, "连接情况:" + BDStarSdkStateEnum.fromInt(status).getInfo());
            if (status != 0) {
                //连接失败
                onDisconnect();
            } else {
                //启动客户端
                transceiver = new BDStartSdkTransceiver(socket) {
                    @Override
                    public void onConnect() {
                        BDStarSdkChannel.this.onConnect();
                    }

                    @Override
                    public void onError(String error) {
                        BDStarSdkChannel.this.onError(error);
                    }

                    @Override
                    public void onReceive(byte[] content) {
                        // Each RTCM chunk gets a fresh ByteWrapper before it reaches the channel's
                        // listeners.
                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(content);
                        BDStarSdkChannel.this.onReceive(wrapper);
                    }

                    @Override
                    public void onDisconnect() {
                        BDStarSdkChannel.this.onDisconnect();
                    }
                };
                // start launches the polling thread, whose first act is onConnect, so the channel
                // reports connected only once that thread runs.
                transceiver.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "连接失败:" + e.getMessage());
            onConnectFail();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // Only ByteWrapper payloads are sent, and only while a transceiver exists; other cases
        // return with no sendOk or sendFail.
        if (transceiver != null && wrapper instanceof ByteWrapper) {
            try {
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                // The bytes are decoded as UTF-8 because the transceiver takes the GGA sentence as
                // a String; any exception is only logged.
                String gga = new String(byteWrapper.getBytes(), "UTF-8");
                transceiver.send(gga);
            } catch (Exception ex) {
                Log.e(TAG, "" + ex.getMessage());
            }
        }
    }

}
