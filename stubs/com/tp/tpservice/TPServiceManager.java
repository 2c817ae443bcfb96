/*
 * Stand-in for com.tp.tpservice.TPServiceManager, the correction-service SDK (JNI) that the
 * device image ships and that no registry reachable here serves. It speaks NTRIP 1.0 itself:
 * connectService() logs in to the caster at the host and port it is given, asking for the mount
 * point given to initSDK with the ak/as pair as Basic credentials; sendGGA() sends the position up
 * and getRtcm() returns what the caster sent back since the last call. Status codes: 0 success,
 * 1 bad parameters, 2 connection failed, 3 refused by the caster. Only the members the project
 * calls are here.
 */
package com.tp.tpservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Base64;

public class TPServiceManager {

    private static final int SUCCESS = 0;
    private static final int PARAM_ERROR = 1;
    private static final int CONNECT_FAIL = 2;
    private static final int AUTH_FAIL = 3;
    private static final Charset ASCII = Charset.forName("US-ASCII");

    private static TPServiceManager instance;

    private String ak;
    private String as;
    private String deviceId;
    private String mountpoint;
    private volatile Socket socket;
    private OutputStream out;
    private final ByteArrayOutputStream rtcm = new ByteArrayOutputStream();

    public static synchronized TPServiceManager getInstance() {
        if (instance == null) {
            instance = new TPServiceManager();
        }
        return instance;
    }

    /**
     * The device SDK loads its native library here; this stand-in has none.
     */
    public void loadSDK() {
    }

    /**
     * Keeps the account and mount point for connectService. mode and authType are accepted as the
     * device SDK takes them; they do not change the NTRIP request.
     */
    public int initSDK(String ak, String as, String deviceId, String mountpoint, int mode, int authType) {
        if (mountpoint == null || mountpoint.isEmpty()) {
            return PARAM_ERROR;
        }
        this.ak = ak == null ? "" : ak;
        this.as = as == null ? "" : as;
        this.deviceId = deviceId;
        this.mountpoint = mountpoint;
        return SUCCESS;
    }

    public synchronized int connectService(String host, int port) {
        if (mountpoint == null) {
            return PARAM_ERROR;
        }
        stopSDK();
        Socket client = new Socket();
        try {
            client.connect(new InetSocketAddress(host, port), 5000);
            client.setSoTimeout(5000);
            String auth = Base64.getEncoder().encodeToString((ak + ":" + as).getBytes(ASCII));
            String request = "GET /" + mountpoint + " HTTP/1.0\r\n"
                    + "User-Agent: NTRIP TPServiceManager/" + deviceId + "\r\n"
                    + "Accept: */*\r\n"
                    + "Authorization: Basic " + auth + "\r\n"
                    + "\r\n";
            OutputStream output = client.getOutputStream();
            output.write(request.getBytes(ASCII));
            output.flush();
            InputStream input = client.getInputStream();
            String status = readLine(input);
            if (status.startsWith("HTTP/") && status.contains(" 200")) {
                // NTRIP 2 style answer: skip the headers
                while (!readLine(input).isEmpty()) {
                }
            } else if (!status.startsWith("ICY 200")) {
                client.close();
                return status.contains(" 401") ? AUTH_FAIL : CONNECT_FAIL;
            }
            client.setSoTimeout(0);
            synchronized (rtcm) {
                rtcm.reset();
            }
            socket = client;
            out = output;
            startReader(client, input);
            return SUCCESS;
        } catch (IOException ex) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
            return CONNECT_FAIL;
        }
    }

    public void sendGGA(String gga) throws IOException {
        OutputStream output = out;
        if (output == null) {
            throw new IOException("service not connected");
        }
        output.write(gga.getBytes(ASCII));
        output.flush();
    }

    /**
     * Bytes received since the last call, or null when none came.
     */
    public byte[] getRtcm() {
        synchronized (rtcm) {
            if (rtcm.size() == 0) {
                return null;
            }
            byte[] data = rtcm.toByteArray();
            rtcm.reset();
            return data;
        }
    }

    public synchronized void stopSDK() {
        Socket client = socket;
        socket = null;
        out = null;
        if (client != null) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void startReader(final Socket client, final InputStream input) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    int length;
                    // some casters end the "ICY 200 OK" answer with an empty line
                    int skip = 2;
                    while ((length = input.read(buffer)) >= 0) {
                        int start = 0;
                        while (skip > 0 && start < length) {
                            if (buffer[start] == (skip == 2 ? '\r' : '\n')) {
                                start++;
                                skip--;
                            } else {
                                skip = 0;
                            }
                        }
                        synchronized (rtcm) {
                            rtcm.write(buffer, start, length - start);
                        }
                    }
                } catch (IOException ignored) {
                }
                // the caster closed the stream: sendGGA fails from now on
                if (socket == client) {
                    stopSDK();
                }
            }
        }, "TPServiceManager");
        reader.start();
    }

    private String readLine(InputStream input) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = input.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        if (b < 0 && line.length() == 0) {
            throw new IOException("connection closed");
        }
        return line.toString();
    }
}
