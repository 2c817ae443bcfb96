package com.tj.cn.baseframework.bus.upload;

import android.app.Activity;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.ui.activity.PavingActivity_H;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PlatformServer;

/**
 * The program as the upload tests reach it: the board on the given line, a platform stand-in to
 * log in at (user op, machine 7, project 9, IoT product key pk), and work started on the first
 * task from the main screen (TestSupport). The board gets RTK-fixed GGA sentences, one metre north
 * and one second apart, so each one after the first makes a track point.
 */
final class WorkSession {
    static final String USER = "op";
    static final String MACHINE = "7";
    /** Where the IoT link publishes for the logged-in user: project/sys/product key/device name. */
    static final String PREFIX = "9/sys/pk/" + USER + "/thing/event/";

    /** Track points of the current session, as the screen's own observer gets them. */
    static final List<SysTrack> tracks = new CopyOnWriteArrayList<>();
    private static OutputStream board;
    private static PavingActivity_H main;
    private static double lat = 31.8;
    private static final double LON = 117.2;
    private static long time = System.currentTimeMillis() / 1000 * 1000;

    private WorkSession() {
    }

    /**
     * Points the board at appPath (a replay file or a pty) while the test writes NMEA to testPath,
     * and starts the platform stand-in with the site's further platform.properties lines.
     */
    static PlatformServer open(DeviceTransEnum gnssTrans, String appPath, String testPath, String site) throws IOException {
        ConfigUtil.getInstance().setGnssTrans(gnssTrans);
        ConfigUtil.getInstance().setGnssSerial(appPath, 50, 0, 0);
        board = new FileOutputStream(testPath, true);
        return TestSupport.platform(Files.createTempDirectory("platform").toFile(), "projectId=9\nproductKey=pk\n" + site);
    }

    /** Logs in on the splash, starts work from the main screen and seeds the track with one fix. */
    static void start(Activity splash) throws IOException {
        main = TestSupport.startWork(splash);
        tracks.clear();
        CanBus.Instance().getProcess().getWorkShop().bindProcessTrackObserver("WorkSession", new ProcessTrackObserver() {
            @Override
            public void ownerTrackNotify(SysTrack track) {
                tracks.add(track);
            }
        });
        gga();
    }

    /** Stops work from the main screen, closes the app and logs its user out, so the next test starts afresh. */
    static void end() {
        if (main != null && TestSupport.text(main, R.id.btn_work_mainActivity).equals("停止")) {
            TestSupport.work(main, "开始");
        }
        main = null;
        TestSupport.closeAll();
        SysOperator.checkOut();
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

    /** Writes one RTK-fixed GGA sentence to the board. */
    private static void gga() throws IOException {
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
        board.write(String.format(Locale.US, "$%s*%02X\r\n", body, sum).getBytes(StandardCharsets.US_ASCII));
        board.flush();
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
