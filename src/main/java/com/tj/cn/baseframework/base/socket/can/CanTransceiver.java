/*
 * Talks to the CAN daemon over a LocalSocket. start launches a thread that runs run, which opens
 * the socket's streams, reports onConnect and passes each chunk it reads to onReceive until stop
 * is called or the peer closes. send writes on the caller's thread through the same output stream,
 * counts failures and closes the link after too many. stop is the one place that closes the
 * socket, clears the streams and reports onDisconnect, and runFlag lets the reader tell a
 * requested stop from a real failure.
 */
package com.tj.cn.baseframework.base.socket.can;

import android.net.LocalSocket;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CAN守护进程本地套接字的收发器, 在自己的线程中读取并通过抽象回调上报
 */
public abstract class CanTransceiver implements Runnable {

    private static final String TAG = "CanTransceiver";
    /**
     * Send failures allowed before the link is closed; the 61st closes it.
     */
    private static final int MAX_ERROR = 60;
    protected LocalSocket socket;
    private InputStream in;
    private OutputStream out;

    private AtomicBoolean runFlag = new AtomicBoolean(false);
    /**
     * Counts send failures since the last reset; a successful send does not reset it, only
     * reaching the limit does.
     */
    private AtomicInteger error = new AtomicInteger(0);

    public CanTransceiver(LocalSocket socket) {
        this.socket = socket;
    }

    public void start() {
        // The flag is set before the thread starts, so run's loop sees true on its first check.
        runFlag.set(true);
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * 关闭套接字, 读线程随之结束; 出错时也上报断开
     */
    public void stop() {
        // Clearing the flag first makes the reader treat the read failure that shutdown causes as
        // a requested stop, not an error.
        runFlag.set(false);
        try {
            if (socket != null) {
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, "stop:" + ex.getMessage());
        } finally {
            in = null;
            out = null;
            socket = null;
            // onDisconnect is reported even if closing throws, and it is reported again if stop is
            // called a second time.
            onDisconnect();
        }
    }

    public boolean send(byte[] content) {
        if (out != null) {
            try {
                out.write(content);
                out.flush();
                sendOk();
                return true;
            } catch (Exception e) {
                Log.e(TAG, "send Exception:" + e.getMessage());
                sendFail();
                judgeError();
            }
        } else {
            // A send before run has opened the streams, or after stop, only reports sendFail and
            // is not counted toward the error limit.
            sendFail();
        }
        return false;
    }

    //发送失败次数超过上限就关闭
    private void judgeError() {
        if (error.incrementAndGet() > MAX_ERROR) {
            // The socket is closed and onDisconnect reported before onError, and the counter
            // starts from zero for the next connection.
            stop();
            error.set(0);
            onError("异常,请求重启");
        } else {
            onError("异常:" + error.get());
        }
    }

    @Override
    public void run() {
        try {
            in = socket.getInputStream();
            out = socket.getOutputStream();
            // onConnect fires only after both streams exist, so send works from inside it.
            onConnect();
        } catch (Exception ex) {
            runFlag.set(false);
            // runFlag is cleared so a later check does not treat this transceiver as running.
            onConnectFail();
            return;
        }
        byte[] buffer = new byte[1024];
        while (runFlag.get()) {
            try {
                int length = in.read(buffer);
                if (length < 0) {
                    // 守护进程关闭了连接
                    if (runFlag.get()) {
                        // Stops only if no stop was requested, so a shutdown begun by stop does
                        // not report onDisconnect twice.
                        stop();
                    }
                    break;
                }
                if (length > 0) {
                    // The buffer is reused by the next read, so each chunk is passed on as its own
                    // copy; a zero-length read is ignored.
                    onReceive(Arrays.copyOf(buffer, length));
                }
            } catch (Exception e) {
                if (runFlag.get()) {
                    onError("接收错误");
                    // onError comes before stop, and stop clears runFlag, which ends the loop.
                    stop();
                }
            }
        }
    }

    public abstract void onReceive(byte[] bytes);

    public abstract void onDisconnect();

    public abstract void onConnect();

    public abstract void onConnectFail();

    public abstract void sendFail();

    public abstract void sendOk();

    public abstract void onError(String error);
}
