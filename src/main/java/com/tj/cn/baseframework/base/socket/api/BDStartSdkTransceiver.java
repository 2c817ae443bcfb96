/*
 * Polls the TPServiceManager SDK for RTCM data on its own thread and hands each chunk to abstract
 * callbacks, while send pushes GGA sentences the other way. start sets the run flag and launches
 * the thread. run calls onConnect and then polls every 100 ms while the flag holds. stop clears
 * the flag, stops the SDK and calls onDisconnect. Failed sends are counted in a shared atomic
 * counter that can end the session.
 */
package com.tj.cn.baseframework.base.socket.api;

import android.util.Log;

import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tp.tpservice.TPServiceManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @ClassName : BDStartSdkTransceiver
 * @Description: SDK工作机
 */
public abstract class BDStartSdkTransceiver implements Runnable {
    /**
     * The 61st counted send failure stops the transceiver. Successful sends do not reset the
     * count; only that stop does.
     */
    private static final int MAX_ERROR = 60;
    private static final String TAG = "BDStartSdkTransceiver";
    protected TPServiceManager socket;
    private AtomicInteger error = new AtomicInteger(0);
    /**
     * Written by start and stop on the caller's thread and read by the polling loop, so it is
     * atomic.
     */
    private AtomicBoolean runFlag = new AtomicBoolean(false);

    /**
     * 返回客户端
     *
     * @return 客户端
     */
    public TPServiceManager getSocket() {
        return socket;
    }


    /**
     * 创建连接
     *
     * @param socket 客户端
     */
    public BDStartSdkTransceiver(TPServiceManager socket) {
        this.socket = socket;
    }

    /**
     * 创建工作线程
     */
    public void start() {
        runFlag.set(true);
        //启动接收工作线程
        new Thread(this).start();
    }

    /**
     * 主动断开连接
     */
    public void stop() {
        runFlag.set(false);
        Log.i(TAG, "主动断开连接");
        try {
            if (socket != null) {
                socket.stopSDK();
            }
            socket = null;
        } catch (Exception e) {
            Log.e(TAG, "run:" + e.getMessage());
        } finally {
            // Even when stopSDK throws, socket is cleared and onDisconnect fires, so each stop
            // call reports exactly one disconnect.
            socket = null;
            onDisconnect();
        }
    }

    /**
     * 发送数据
     *
     * @param gga GGA报文
     * @return 是否发送成功
     */
    public boolean send(String gga) {
        if (socket != null) {
            try {
                //发送GGA报文
                socket.sendGGA(gga);
                return true;
            } catch (Exception e) {
                judgeError();
                Log.e(TAG, "send:发送异常" + e.getMessage());
            }
        }
        return false;
    }

    private void judgeError() {
        // For example, failures 1 to 60 report "异常:n". The 61st makes the count 61, which is above
        // 60, so stop runs, the count returns to 0 and a restart request is reported.
        if (error.incrementAndGet() > MAX_ERROR) {
            stop();
            error.set(0);
            onError("异常,请求重启");
        } else {
            onError("异常:" + error.get());
        }
    }

    @Override
    public void run() {
        onConnect();
        int res = 0;
        while (runFlag.get()) {
            try {
                // socket is read on every pass; stop nulls it after clearing the flag.
                if (socket != null) {
                    byte[] raw = socket.getRtcm();
                    if (raw != null) {
                        res = raw.length;
                        // Null or empty reads are skipped. Each non-empty chunk is printed as hex
                        // and passed to onReceive on the polling thread.
                        if (res > 0) {
                            String value = ByteUtils.bytesToHex(raw);
                            System.out.println("RTCM:" + value);
                            onReceive(raw);
                        }
                    }
                    // The sleep sets the 100 ms polling interval. An interrupt lands in the catch
                    // and only ends the loop once the flag is false.
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                Log.i(TAG, "运行读取异常+++" + e.getMessage());
            }
        }
    }

    /**
     * onConnect and onReceive run on the polling thread; onDisconnect runs on whichever thread
     * calls stop.
     */
    public abstract void onConnect();

    public abstract void onDisconnect();

    public abstract void onReceive(byte[] content);

    public abstract void onError(String content);
}
