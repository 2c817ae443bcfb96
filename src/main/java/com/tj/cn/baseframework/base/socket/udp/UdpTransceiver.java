/*
 * Joins a multicast group on a background thread and passes each received datagram to onReceive;
 * send writes to the same group and port. start sets the run flag and launches run. run creates
 * and joins the socket, publishes it to the field under a lock, reports onConnect, then loops on
 * receive until stop clears the flag and closes the socket. The lock makes run's flag check and
 * publishing one step against stop's clearing of the flag.
 */
package com.tj.cn.baseframework.base.socket.udp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * UDP组播收发器
 * 在自己的线程中加入组播组并接收数据包; 发送的数据发往组播组的同一端口
 */
public abstract class UdpTransceiver implements Runnable {

    private static final String TAG = "UdpTransceiver";
    /**
     * 64 KiB is larger than the biggest UDP payload, so the buffer never cuts a datagram short.
     */
    private static final int BUFFER_SIZE = 64 * 1024;
    private InetAddress group;
    private int port;
    protected MulticastSocket socket;

    private AtomicBoolean runFlag = new AtomicBoolean(false);
    private final Object lock = new Object();

    public UdpTransceiver(InetAddress group, int port) {
        this.group = group;
        this.port = port;
    }

    public void start() {
        runFlag.set(true);
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * 离开组播组并关闭套接字, 出错时也上报断开
     */
    public void stop() {
        // Clearing the flag under the lock run holds while publishing means one of two things.
        // Either run sees false and closes its own socket, or the socket is already stored where
        // the code below closes it.
        synchronized (lock) {
            runFlag.set(false);
        }
        try {
            if (socket != null) {
                socket.leaveGroup(group);
                socket.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, "stop:" + ex.getMessage());
            // If leaveGroup threw, the socket is still open, so it is closed here as well.
            if (socket != null) {
                socket.close();
            }
        } finally {
            socket = null;
            onDisconnect();
        }
    }

    public boolean send(byte[] content) {
        // Read once into a local, so a concurrent stop that nulls the field cannot cause a null
        // dereference between the check and the send.
        MulticastSocket client = socket;
        if (client != null) {
            try {
                client.send(new DatagramPacket(content, content.length, group, port));
                return true;
            } catch (Exception e) {
                Log.e(TAG, "send Exception:" + e.getMessage());
                onError("发送失败");
            }
        }
        return false;
    }

    @Override
    public void run() {
        MulticastSocket client = null;
        try {
            client = new MulticastSocket(port);
            client.joinGroup(group);
            synchronized (lock) {
                // stop already ran while the socket was being created. The socket is closed here,
                // and onConnect is never reported.
                if (!runFlag.get()) {
                    client.close();
                    return;
                }
                socket = client;
                onConnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "join:" + e.getMessage());
            if (client != null) {
                client.close();
            }
            // Clearing the flag and returning means the receive loop never starts. On this path
            // onError is reported, but onConnect and onDisconnect are not.
            runFlag.set(false);
            onError("加入组播失败");
            return;
        }
        while (runFlag.get()) {
            try {
                // A new buffer for each packet, because onReceive keeps a packet whose data points
                // into this array. Reusing one array would overwrite data a listener may still
                // hold.
                byte[] buffer = new byte[BUFFER_SIZE];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                onReceive(packet);
            } catch (Exception e) {
                // After stop closes the socket, receive throws. With the flag cleared, that is
                // treated as shutdown and not reported.
                if (runFlag.get()) {
                    onError("接收错误");
                }
            }
        }
    }

    public abstract void onReceive(DatagramPacket packet);

    public abstract void onDisconnect();

    public abstract void onConnect();

    public abstract void onError(String error);
}
