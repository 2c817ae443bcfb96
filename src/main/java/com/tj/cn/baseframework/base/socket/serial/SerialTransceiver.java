/*
 * Polls a SerialPort on its own thread and writes outgoing bytes to it, reporting events through
 * four abstract callbacks. start sets the run flag and launches run, which takes the port's
 * streams, signals onConnect, and then loops reading whatever bytes are available until stop
 * clears the flag. stop closes the streams and port and ends with onDisconnect in every case. More
 * than MAX_ERROR failed writes stop the transceiver.
 */
package com.tj.cn.baseframework.base.socket.serial;

import android.serialport.SerialPort;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SerialTransceiver implements Runnable {

    private static final String TAG = "SerialTransceiver";
    protected SerialPort socket;
    private InputStream in;
    private OutputStream out;

    /**
     * Volatile, so the reader thread sees stop clearing it.
     */
    private volatile boolean runFlag;

    public SerialTransceiver(SerialPort socket) {
        this.socket = socket;
    }

    public void start() {
        runFlag = true;
        Thread thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        runFlag = false;
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (socket != null) {
                socket.close();
            }
            in = null;
            out = null;
            socket = null;
        } catch (Exception e) {
            // If any close throws, the remaining closes are skipped and the fields keep their
            // values; onDisconnect still runs from the finally block.
            onError("停止失败");
        } finally {
            onDisconnect();
        }
    }

    /**
     * Counts failed writes since creation or the last reset; success never resets it, so the
     * failures need not be consecutive.
     */
    private AtomicInteger error = new AtomicInteger(0);
    private static final int MAX_ERROR = 60;

    public boolean send(byte[] content) {
        if (out != null) {
            try {
                out.write(content);
                out.flush();
                return true;
            } catch (Exception e) {
                judgeError();
                Log.e(TAG, "send Exception:" + e.getMessage());
            }
        }
        return false;
    }

    //发送失败次数超过上限就关闭
    private void judgeError() {
        // The 61st failure triggers stop and restarts the count at zero.
        if (error.incrementAndGet() > MAX_ERROR) {
            stop();
            error.set(0);
        }
    }

    @Override
    public void run() {
        in = socket.getInputStream();
        out = socket.getOutputStream();
        onConnect();
        while (runFlag) {
            try {
                // When available is 0, the array is empty and read returns 0 at once, so the loop
                // polls continuously without pausing while no data arrives.
                int length = in.available();
                byte[] raw = new byte[length];
                int res = in.read(raw);
                if (res > 0) {
                    this.onReceive(raw);
                }
            } catch (Exception e) {
                // A read error is reported and the loop goes on for as long as the flag stays set.
                onError("接收错误");
            }
        }
    }

    public abstract void onConnect();

    public abstract void onError(String error);

    public abstract void onDisconnect();

    public abstract void onReceive(byte[] content);
}
