package com.tj.cn.baseframework.bus.upload;

import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program as the upload tests need it: the bus opened once per JVM as the splash screen opens
 * it, with the board on the given transport, a user logged in as SplashScreenActivity.loginSuccess
 * leaves it, and work sessions started as PavingActivity_H.NewStartTask starts them. The board
 * gets RTK-fixed GGA sentences, one metre north and one second apart, so each one after the first
 * makes a track point.
 */
final class WorkSession {
    static final String USER = "driver";
    static final String MACHINE = "77";
    static final String PROJECT = "9";
    static final String PRODUCT = "pk";
    static final String DEVICE = "dev";
    static final String SECRET = "secret";

    /** Track points of the current session, as the screen's own observer gets them. */
    static final List<SysTrack> tracks = new CopyOnWriteArrayList<>();
    private static OutputStream board;
    private static double lat = 31.8;
    private static final double LON = 117.2;
    private static long time = System.currentTimeMillis() / 1000 * 1000;

    private WorkSession() {
    }

    /**
     * Opens the bus once, the board reading appPath (a replay file or a pty) while the test
     * writes NMEA to testPath, and logs the user in.
     */
    static void open(DeviceTransEnum gnssTrans, String appPath, String testPath) throws IOException {
        if (board != null) {
            return;
        }
        ConfigUtil.getInstance().setGnssTrans(gnssTrans);
        ConfigUtil.getInstance().setGnssSerial(appPath, 50, 0, 0);
        // what SplashScreenActivity.initBase starts
        CanBus.Instance().open();
        Convertor.init(RuntimeEnvironment.getApplication());
        board = new FileOutputStream(testPath, true);
        SysOperator.init(USER);
        SysOperator.setUserName(USER);
        SysOperator.setMachineId(MACHINE);
        SysOperator.setProductKey(PRODUCT);
        SysOperator.setDeviceName(DEVICE);
        SysOperator.setDeviceSecret(SECRET);
        SysOperator.setProjectId(PROJECT);
        SysOperator.setState(1);
        SysOperator.saveConfig();
    }

    /** Starts work on the given layer as NewStartTask does, and seeds the track with one fix. */
    static void start(int layer) throws IOException {
        CanBus.Instance().getProcess().unBindDataSource(null);
        tracks.clear();
        WorkShop workShop = new WorkShop(0, layer, false, 0);
        CanBus.Instance().getProcess().bindDataSource(workShop, null);
        workShop.bindProcessTrackObserver("WorkSession", new ProcessTrackObserver() {
            @Override
            public void ownerTrackNotify(SysTrack track) {
                tracks.add(track);
            }
        });
        gga();
    }

    /** Sends the next fix and returns the track point it makes. */
    static SysTrack step() throws IOException {
        final int n = tracks.size();
        gga();
        if (!TestSupport.waitFor(() -> tracks.size() > n, 5000)) {
            throw new AssertionError("no track point");
        }
        return tracks.get(n);
    }

    /** Writes one RTK-fixed GGA sentence to the board and returns it without its line end. */
    static String gga() throws IOException {
        lat += 1 / 111320.0;
        time += 1000;
        java.util.Calendar utc = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(time);
        String body = String.format(Locale.US, "GPGGA,%02d%02d%02d.00,%s,N,%s,E,4,12,0.8,45.000,M,-3.0,M,1.0,0000",
                utc.get(java.util.Calendar.HOUR_OF_DAY), utc.get(java.util.Calendar.MINUTE), utc.get(java.util.Calendar.SECOND),
                dm(lat, "%02d%09.6f"), dm(LON, "%03d%09.6f"));
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        String sentence = String.format(Locale.US, "$%s*%02X", body, sum);
        board.write((sentence + "\r\n").getBytes(StandardCharsets.US_ASCII));
        board.flush();
        return sentence;
    }

    /** Latitude of the last fix sent, in degrees. */
    static double lat() {
        return lat;
    }

    static double lon() {
        return LON;
    }

    private static String dm(double degrees, String format) {
        int d = (int) degrees;
        return String.format(Locale.US, format, d, (degrees - d) * 60);
    }
}
