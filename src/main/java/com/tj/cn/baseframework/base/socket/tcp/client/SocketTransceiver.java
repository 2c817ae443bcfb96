/*
 * Runs a TCP client connection on its own thread. start sets the run flag and launches run, which
 * wraps the socket streams, reports onConnect, and polls for incoming bytes with a 10 ms pause,
 * handing each chunk to onReceive. End of stream or a read exception while running calls stop,
 * which shuts down and closes the socket, nulls the fields and reports onDisconnect. send writes
 * modified-UTF-8 strings or raw bytes; each failure is reported, and more than MAX_ERROR of them
 * stop the connection. isServerClose probes whether the peer is still reachable.
 */
package com.tj.cn.baseframework.base.socket.tcp.client;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SocketTransceiver implements Runnable {

    private static final String TAG = "SocketTransceiver";
    protected Socket socket;
    protected DataInputStream in;
    protected DataOutputStream out;

    private AtomicBoolean runFlag = new AtomicBoolean(false);
    private static final int MAX_ERROR = 60;

    public SocketTransceiver(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }

    public InetAddress getInetAddress() {
        return socket.getInetAddress();
    }


    public void start() {
        runFlag.set(true);
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Shuts down the input and output, then closes the socket; fields are nulled and
     * onDisconnect fires even on error.
     */
    public void stop() {
        runFlag.set(false);
        try {
            if (socket != null) {
                socket.shutdownInput();
                socket.shutdownOutput();
            }
        } catch (Exception ex) {
            Log.e(TAG, "run:" + ex.getMessage());
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    Log.e(TAG, "close:" + ex.getMessage());
                }
            }
            in = null;
            out = null;
            socket = null;
            onDisconnect();
        }
    }

    /**
     * Counts failed sends across both send methods; success never resets it.
     */
    private AtomicInteger error = new AtomicInteger(0);

    public boolean send(String info) {
        if (out != null) {
            try {
                // writeUTF prefixes a two-byte length and uses modified UTF-8, so the peer must
                // read the same framing; strings whose encoding exceeds 65535 bytes throw and
                // count as a failure.
                out.writeUTF(info);
                out.flush();
                return true;
            } catch (Exception e) {
                judgeError();
                Log.e(TAG, "send Exception:" + e.getMessage());
            }

        }
        return false;
    }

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
        // Every failure reports onError: failures 1 to 60 report the running count, and the 61st
        // stops the socket (so onDisconnect comes first), resets the count and asks for a restart.
        if (error.incrementAndGet() > MAX_ERROR) {
            stop();
            error.set(0);
            onError("异常,请求重启");
        }else{
            onError("异常:"+error.get());
        }
    }

    public boolean isServerClose() {
        boolean b = false;
        try {
            // Sends the low eight bits of the argument as one byte of TCP urgent data; any
            // exception, including a null socket after stop, is read as the server being closed.
            socket.sendUrgentData(0xFF);
        } catch (Exception ex) {
            b = true;
            Log.e(TAG, "保活:" + ex.getMessage());
        }
        return b;
    }

    @Override
    public void run() {
        try {
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            onConnect();
        } catch (IOException ex) {
            // If the streams cannot be obtained, the flag is cleared and the loop is skipped, so
            // neither onConnect nor onDisconnect is reported.
            runFlag.set(false);
        }
        while (runFlag.get()) {
            try {
                int length = in.available();
                // A buffer of at least one byte makes read block until data arrives, instead of
                // returning 0; for example, available 0 gives a one-byte buffer and available 5 a
                // five-byte one.
                byte[] raw = new byte[length > 0 ? length : 1];
                int res = in.read(raw);
                if (res > 0) {
                    this.onReceive(raw);
                } else if (res < 0) {
                    // If stop has already cleared the flag from another thread, it is not run
                    // again, so onDisconnect is not reported twice.
                    if (runFlag.get()) {
                        stop();
                    }
                    break;
                }
                Thread.sleep(10);
            } catch (Exception e) {
                // Exceptions after stop, such as reads on the closed socket or on nulled streams,
                // are ignored because the flag is already cleared, and the loop then exits.
                if (runFlag.get()) {
                    Log.e(TAG, "run Exception:" + e.getMessage());
                    onError("异常:" + e.getMessage());
                    stop();
                }
            }
        }
    }

    public abstract void onConnect();

    public abstract void onError(String info);

    public abstract  void onDisconnect();

    public abstract void onReceive(byte[] content);
}
