/*
 * Stand-in for the vendor tablet SDK com.cpdevice.cpcomm (CAN service proxy and UART ports), which
 * ships with the device and is served by no registry reachable here. It lets CpCanChannel and
 * CpUratChannel run on this machine with data a run feeds in itself. Only the members the project
 * calls are here.
 */
package com.cpdevice.cpcomm.port;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * UART port. devName is opened as plain file streams, so one end of a pseudo-terminal pair made by
 * socat serves as the line. The baud rate and RS-485 mode are not applied (socat sets the pty to
 * raw). start() polls the input on its own thread and hands each chunk to the receive listener.
 */
public class Uart extends Port {

    private final FileInputStream in;
    private final FileOutputStream out;
    private volatile boolean running;

    public Uart(String devName, int baudrate, boolean rs485) throws IOException {
        in = new FileInputStream(devName);
        try {
            out = new FileOutputStream(devName);
        } catch (IOException ex) {
            in.close();
            throw ex;
        }
    }

    public void start() {
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                while (running) {
                    try {
                        // available() first, so that release() never waits on a blocked read
                        int length = in.available();
                        if (length > 0) {
                            int read = in.read(buffer, 0, Math.min(length, buffer.length));
                            DataReceiveListener listener = receiveListener;
                            if (read > 0 && listener != null) {
                                listener.onReceive(Arrays.copyOf(buffer, read));
                            }
                        } else {
                            Thread.sleep(10);
                        }
                    } catch (Exception ex) {
                        running = false;
                    }
                }
            }
        }, "Uart");
        thread.start();
    }

    public void send(byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    public void release() {
        running = false;
        try {
            in.close();
        } catch (IOException ignored) {
        }
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }
}
