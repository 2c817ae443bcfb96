/*
 * Stand-in for the vendor tablet SDK com.cpdevice.cpcomm (CAN service proxy and UART ports), which
 * ships with the device and is served by no registry reachable here. It lets CpCanChannel and
 * CpUratChannel run on this machine with data a run feeds in itself. Only the members the project
 * calls are here.
 */
package com.cpdevice.cpcomm.proto;

import com.cpdevice.cpcomm.common.CPCanFrameRxListener;
import com.cpdevice.cpcomm.common.ServiceLostListener;
import com.cpdevice.cpcomm.common.ValueChangedListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * Proxy to the vendor CAN service. Here the service is a local TCP peer named by the system
 * property "cpcomm.can" as host:port (e.g. 127.0.0.1:29536); connect() fails when it is not set.
 * Frames travel both ways as text lines in the can-utils cansend notation, led by the channel:
 * "1 123#11223344" (standard id: 3 hex digits), "1 18FF1234#0102" (extended id: 8 hex digits),
 * "1 123#R" (remote frame). On connect the proxy first writes "baudrate <can1> <can2>". Lines
 * from the peer that are not frames are ignored.
 */
public class CPVxProtocolProxy {

    public static final String PROPERTY = "cpcomm.can";
    private static final Charset ASCII = Charset.forName("US-ASCII");

    private int baudrate1;
    private int baudrate2;
    private CPCanFrameRxListener canFrameRxListener;
    private ServiceLostListener serviceLostListener;
    private Socket socket;
    private OutputStream out;

    public void setCANBaudrate(int can1, int can2) {
        this.baudrate1 = can1;
        this.baudrate2 = can2;
    }

    /**
     * This stand-in has no service values to report, so the listener is not kept.
     */
    public void setValueChangedListener(ValueChangedListener listener) {
    }

    public void setCanFrameRxListener(CPCanFrameRxListener listener) {
        this.canFrameRxListener = listener;
    }

    public void setOnServiceLostListener(ServiceLostListener listener) {
        this.serviceLostListener = listener;
    }

    /**
     * Connects to the service. Both arguments are unused here (the device SDK takes its context
     * and a connection callback).
     */
    public void connect(Object context, Object callback) throws IOException {
        String address = System.getProperty(PROPERTY);
        if (address == null || address.lastIndexOf(':') < 0) {
            throw new IOException("CAN service not configured: set -D" + PROPERTY + "=host:port");
        }
        int split = address.lastIndexOf(':');
        final Socket client = new Socket();
        client.connect(new InetSocketAddress(address.substring(0, split),
                Integer.parseInt(address.substring(split + 1))), 5000);
        socket = client;
        out = client.getOutputStream();
        writeLine("baudrate " + baudrate1 + " " + baudrate2);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(client);
            }
        }, "CPVxProtocolProxy");
        reader.start();
    }

    public void sendCanFrame(int ch, int id, boolean extend, boolean rtr, int dlc, byte[] data) {
        StringBuilder line = new StringBuilder();
        line.append(ch).append(' ');
        line.append(String.format(extend ? "%08X" : "%03X", id)).append('#');
        if (rtr) {
            line.append('R');
        } else {
            for (int i = 0; i < dlc; i++) {
                line.append(String.format("%02X", data[i] & 0xFF));
            }
        }
        try {
            writeLine(line.toString());
        } catch (IOException ex) {
            lost(1);
        }
    }

    private synchronized void writeLine(String line) throws IOException {
        if (out == null) {
            throw new IOException("not connected");
        }
        out.write((line + "\n").getBytes(ASCII));
        out.flush();
    }

    private void read(Socket client) {
        int reason = 0;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), ASCII));
            String line;
            while ((line = reader.readLine()) != null) {
                parse(line.trim());
            }
        } catch (IOException ex) {
            reason = 1;
        }
        if (client == socket) {
            lost(reason);
        }
    }

    private void parse(String line) {
        String[] parts = line.split("\\s+");
        if (parts.length != 2 || parts[1].indexOf('#') < 0) {
            return;
        }
        try {
            int ch = Integer.parseInt(parts[0]);
            String idText = parts[1].substring(0, parts[1].indexOf('#'));
            String dataText = parts[1].substring(parts[1].indexOf('#') + 1);
            int id = (int) Long.parseLong(idText, 16);
            boolean extend = idText.length() > 3;
            boolean rtr = dataText.equalsIgnoreCase("R");
            byte[] data = new byte[rtr ? 0 : dataText.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(dataText.substring(i * 2, i * 2 + 2), 16);
            }
            CPCanFrameRxListener listener = canFrameRxListener;
            if (listener != null) {
                listener.onReceive(ch, id, extend, rtr, data.length, data);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    private void lost(int reason) {
        Socket client = socket;
        socket = null;
        out = null;
        if (client != null) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
            ServiceLostListener listener = serviceLostListener;
            if (listener != null) {
                listener.onServiceLost(reason);
            }
        }
    }
}
