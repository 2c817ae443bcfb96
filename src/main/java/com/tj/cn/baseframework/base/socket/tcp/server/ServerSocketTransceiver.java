/*
 * Runs a TCP server on the ServerSocket passed in. start sets the run flag and launches run on a
 * new thread, which loops on accept, stores each client in a map under its "address:port" alias
 * and gives it its own reader thread. send writes the same bytes to every stored client. stop
 * clears the flag, closes the clients and the server socket, and reports onServerClose. The
 * abstract callbacks are called on the accept and reader threads, and on the caller's thread
 * during send and stop.
 */
package com.tj.cn.baseframework.base.socket.tcp.server;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * TCP服务端收发器
 * 在自己的线程中接受客户端, 每个客户端一个读线程; 发送的数据写给所有客户端
 * 客户端以"地址:端口"为别名
 */
public abstract class ServerSocketTransceiver implements Runnable {

    private static final String TAG = "ServerSocketTransceiver";
    protected ServerSocket serverSocket;
    /**
     * Keyed by alias so that a reader thread can remove exactly its own socket. The concurrent map
     * lets send, stop and the reader threads use it at the same time without a lock.
     */
    private ConcurrentHashMap<String, Socket> clients = new ConcurrentHashMap<>();

    /**
     * Shared by the accept loop and every reader thread. Clearing it ends those loops and lets
     * them tell an exception caused by stop apart from a real error.
     */
    private AtomicBoolean runFlag = new AtomicBoolean(false);

    public ServerSocketTransceiver(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public void start() {
        // Set before the thread starts, so run sees true on its first check.
        runFlag.set(true);
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * 关闭服务端和所有客户端, 出错时也上报关闭
     */
    public void stop() {
        // Cleared first, so the accept loop and reader threads, whose blocking calls fail once the
        // sockets below are closed, treat that exception as shutdown and stay silent.
        runFlag.set(false);
        try {
            for (Socket client : clients.values()) {
                closeClient(client);
            }
            clients.clear();
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, "stop:" + ex.getMessage());
        } finally {
            // Done in finally, so onServerClose is reported even when closing a socket throws.
            serverSocket = null;
            onServerClose();
        }
    }

    /**
     * 发送给所有客户端
     */
    public boolean send(byte[] content) {
        // Becomes true if at least one client took the bytes; with no clients it stays false. A
        // failure on one client is reported, and the loop goes on to the rest.
        boolean result = false;
        for (String alias : clients.keySet()) {
            // The key set is a live view. A client whose reader thread removed it after its key
            // was read comes back null here and is skipped.
            Socket client = clients.get(alias);
            if (client == null) {
                continue;
            }
            try {
                OutputStream out = client.getOutputStream();
                out.write(content);
                out.flush();
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "send Exception:" + e.getMessage());
                onClientError(alias + ":" + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public void run() {
        onServerOpen();
        // The loop blocks in accept. When stop closes the server socket, accept throws and the
        // loop ends.
        while (runFlag.get()) {
            try {
                Socket client = serverSocket.accept();
                final String alias = client.getInetAddress().getHostAddress() + ":" + client.getPort();
                clients.put(alias, client);
                onClientConnect(alias);
                startClient(alias, client);
            } catch (Exception e) {
                // If the flag is still set, accept failed on its own, so the whole server is shut
                // down. After stop the flag is false and the exception is expected.
                if (runFlag.get()) {
                    Log.e(TAG, "accept:" + e.getMessage());
                    onClientError(e.getMessage() + "");
                    stop();
                }
            }
        }
    }

    private void startClient(final String alias, final Socket client) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each read delivers whatever has arrived, up to 4096 bytes, so one message can be
                // split across several onClientReceive calls or merged with the next. copyOf hands
                // the callback an array of exactly length bytes that the next read will not
                // overwrite.
                byte[] buffer = new byte[4096];
                try {
                    InputStream in = client.getInputStream();
                    while (runFlag.get()) {
                        int length = in.read(buffer);
                        // A negative count means the peer has closed its side.
                        if (length < 0) {
                            break;
                        }
                        if (length > 0) {
                            onClientReceive(alias, Arrays.copyOf(buffer, length));
                        }
                    }
                } catch (Exception e) {
                    if (runFlag.get()) {
                        onClientError(alias + ":" + e.getMessage());
                    }
                }
                // 服务端关闭时stop已经关闭并清空了客户端
                if (clients.remove(alias, client)) {
                    closeClient(client);
                    onClientDisconnect(alias);
                }
            }
        }).start();
    }

    private void closeClient(Socket client) {
        try {
            client.close();
        } catch (Exception e) {
            Log.e(TAG, "close:" + e.getMessage());
        }
    }

    public abstract void onClientConnect(String alias);

    public abstract void onClientDisconnect(String alias);

    public abstract void onClientReceive(String alias, byte[] content);

    public abstract void onClientError(String error);

    public abstract void onServerOpen();

    public abstract void onServerClose();
}
