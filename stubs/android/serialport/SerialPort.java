/*
 * Stand-in for android.serialport.SerialPort from the android-serialport-api library (JNI,
 * libserial_port.so), which no registry reachable here serves. It opens the device path as plain
 * file streams, so any character device works as a serial line, e.g. one end of a pseudo-terminal
 * pair made by socat (socat -d -d pty,raw,echo=0,link=/tmp/ttyA pty,raw,echo=0,link=/tmp/ttyB).
 * The baud rate and flags are not applied: line settings belong to whoever made the device (socat
 * sets the pty to raw). Only the members the project calls are here.
 */
package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

    private FileInputStream in;
    private FileOutputStream out;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        in = new FileInputStream(device);
        try {
            out = new FileOutputStream(device);
        } catch (IOException ex) {
            in.close();
            throw ex;
        }
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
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
