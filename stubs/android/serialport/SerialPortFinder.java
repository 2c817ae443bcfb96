/*
 * Stand-in for android.serialport.SerialPortFinder from the android-serialport-api library, which
 * no registry reachable here serves. getAllDevices() lists device paths, because the project
 * stores and compares paths (e.g. /dev/ttymxc2): the /dev/tty* devices and the pseudo-terminals
 * under /dev/pts, sorted. Only the members the project calls are here.
 */
package android.serialport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SerialPortFinder {

    public String[] getAllDevices() {
        List<String> devices = new ArrayList<>();
        File[] dev = new File("/dev").listFiles();
        if (dev != null) {
            for (File file : dev) {
                if (file.getName().startsWith("tty")) {
                    devices.add(file.getPath());
                }
            }
        }
        File[] pts = new File("/dev/pts").listFiles();
        if (pts != null) {
            for (File file : pts) {
                if (file.getName().matches("\\d+")) {
                    devices.add(file.getPath());
                }
            }
        }
        Collections.sort(devices);
        return devices.toArray(new String[0]);
    }
}
