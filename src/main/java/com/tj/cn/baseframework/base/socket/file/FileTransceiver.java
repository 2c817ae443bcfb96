/*
 * Replays a text file as if it were a sensor stream. start runs run on a new thread, which opens
 * the file for reading and for appending, reports onConnect and then passes each complete line to
 * onReceive, pausing interval ms between lines. At end of file it sleeps and retries, so lines
 * appended later by send or by anyone else are still picked up. stop closes both streams and
 * reports onDisconnect.
 */
package com.tj.cn.baseframework.base.socket.file;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件回放收发器
 * 把文件当作传感器输入, 每隔interval毫秒上报一行(不含换行符);
 * 读到文件末尾后等待文件增长, 写入的数据追加到文件末尾
 */
public abstract class FileTransceiver implements Runnable {

    private static final String TAG = "FileTransceiver";
    private String path;
    private int interval;
    private InputStream in;
    private OutputStream out;

    private AtomicBoolean runFlag = new AtomicBoolean(false);

    public FileTransceiver(String path, int interval) {
        this.path = path;
        this.interval = interval;
    }

    public void start() {
        runFlag.set(true);
        Thread thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        // Clearing the flag first makes the reader ignore the read failure that closing the stream
        // causes.
        runFlag.set(false);
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        } catch (Exception e) {
            onError("停止失败");
        } finally {
            in = null;
            out = null;
            // Reported even when closing fails, after the onError for that failure.
            onDisconnect();
        }
    }

    /**
     * 追加写入文件
     */
    public boolean send(byte[] content) {
        // Bytes land at the end of the same file the reader follows, so a written line ending in
        // '\n' is later read back through onReceive.
        if (out != null) {
            try {
                out.write(content);
                out.flush();
                return true;
            } catch (Exception e) {
                Log.e(TAG, "send Exception:" + e.getMessage());
                onError("写入失败");
            }
        }
        return false;
    }

    @Override
    public void run() {
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            // Opened in append mode so writes never overwrite the lines being replayed.
            out = new FileOutputStream(path, true);
        } catch (Exception e) {
            Log.e(TAG, "open:" + e.getMessage());
            runFlag.set(false);
            // An open failure reports only onError; neither onConnect nor onDisconnect fires.
            onError("文件打开失败:" + path);
            return;
        }
        onConnect();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (runFlag.get()) {
            try {
                // Reads one byte at a time; the buffered stream keeps this from being one file
                // read per byte.
                int b = in.read();
                if (b < 0) {
                    // 文件末尾, 等待新的内容
                    Thread.sleep(interval > 0 ? interval : 100);
                    continue;
                }
                if (b != '\n') {
                    line.write(b);
                    continue;
                }
                // Decoding only whole lines keeps multi-byte UTF-8 characters intact.
                String data = line.toString("UTF-8");
                line.reset();
                // Drops the '\r' of a CRLF line ending, so "abc\r\n" is reported as "abc".
                if (data.endsWith("\r")) {
                    data = data.substring(0, data.length() - 1);
                }
                onReceive(data);
                if (interval > 0) {
                    // Paces the replay to one line per interval; with 0 or less, lines are
                    // reported as fast as they can be read.
                    Thread.sleep(interval);
                }
            } catch (Exception e) {
                // Errors caused by stop closing the stream are not reported, because the flag is
                // already false.
                if (runFlag.get()) {
                    onError("读取错误");
                }
            }
        }
    }

    public abstract void onConnect();

    public abstract void onReceive(String data);

    public abstract void onError(String error);

    public abstract void onDisconnect();
}
