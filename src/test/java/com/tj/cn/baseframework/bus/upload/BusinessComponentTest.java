/*
 * Exercises the upload path from a work session to the SYS server and the rate server, each played
 * by a local service. Before each test a work session is opened against a replay file, which
 * returns the platform service; after each test the session ends and that service stops. The
 * static helpers set the matching ConfigUtil fields and then re-run the SSM init for that link,
 * and the other upload tests reuse them. Each test launches the app, points the links, starts the
 * session and steps one track point, then checks what the services received and how DB_SYS stored
 * the point and its IsHistory flag.
 */
package com.tj.cn.baseframework.bus.upload;

import android.app.Activity;

import com.fenrania.road.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysTrackObserver;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.TimeExchangeBetweenJavaAndDotNet;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PlatformServer;
import standin.SysStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each track point of a work session goes to the SYS server as an UploadTrackEx frame followed by
 * the machine's position, and to the rate server as JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BusinessComponentTest {

    /**
     * This file is shared by all tests of the class; it is created only while the field is still
     * null, so later tests replay the same file.
     */
    private static File replay;
    private PlatformServer platform;

    @Before
    public void open() throws Exception {
        if (replay == null) {
            replay = File.createTempFile("board", ".nmea");
        }
        // Opens the session with file transport on the replay path; the service it returns is kept
        // so that end() can stop it.
        platform = WorkSession.open(DeviceTransEnum.File, replay.getPath(), replay.getPath(), "");
    }

    @After
    public void end() {
        // The session ends first, then the service that open() returned is stopped.
        WorkSession.end();
        platform.stop();
    }

    /** Points the app's SYS link at the port as SysDeviceActivity does. */
    static void sysAt(int port) {
        // Address and port are set before the transport, and initSysServer runs only after every
        // field is in place.
        ConfigUtil.getInstance().setSysSerial("127.0.0.1", port);
        ConfigUtil.getInstance().setSysTrans(DeviceTransEnum.TCP);
        CanBus.Instance().getSsm().initSysServer();
    }

    /** Points the app's rate link (HTTP, project 12) at the port. */
    static void rateAt(int port) {
        ConfigUtil.getInstance().setRateSerial("http://127.0.0.1", port);
        ConfigUtil.getInstance().setRateTrans(DeviceTransEnum.HTTP);
        // Project id "12" surfaces as projectid 12 in the uploaded JSON checked in
        // rateGetsEachPointAsJson.
        ConfigUtil.getInstance().setRateProjectId("12");
        CanBus.Instance().getSsm().initRateServer();
    }

    /** Waits until the platform stand-in has recorded n joins and rate uploads. */
    static boolean records(PlatformServer platform, int n) {
        // Any exception from records() counts as not yet. The count must equal n exactly, so a
        // stray extra record also makes this return false after 5 s.
        return TestSupport.waitFor(() -> {
            try {
                return platform.records().size() == n;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
    }

    /** Starts a SYS stand-in and points the app at it. */
    static SysStandIn sys() throws Exception {
        SysStandIn sys = new SysStandIn(TestSupport.freePort());
        sysAt(sys.getPort());
        // Returns only after the app reports the SYS link connected, so callers can send and
        // expect frames at once.
        assertTrue(TestSupport.waitFor(TestSupport::sysConnected, 5000));
        return sys;
    }

    /** What the stand-in decodes from the point's UploadTrackEx frame, after the type. */
    static String decoded(SysTrack p) {
        return " x=" + p.getX() + " y=" + p.getY() + " lat=" + p.getLatitude() + " lon=" + p.getLongitude()
                + " elev=" + p.getElevation() + " depth=" + p.getDepth()
                + " ticks=" + TimeExchangeBetweenJavaAndDotNet.convertJavaLongTimeToDotNetLongTime(p.getTime())
                + " vehicle=" + WorkSession.USER + " speed=" + p.getSpeed() + " forward=" + p.getIsForward()
                + " temperature=" + p.getTemperature() + " sats=12 quality=4 compactionType=" + p.getCompactionType() + " layer=" + p.getCompactionLayer()
                + " fre=" + p.getFre() + " amp=" + p.getAmp();
    }

    @Test
    public void sysGetsEachPointAndSendsHeartAndOtherMachinesBack() throws Exception {
        Activity splash = TestSupport.launch();
        SysStandIn sys = sys();
        List<String> heard = new CopyOnWriteArrayList<>();
        SysServer server = CanBus.Instance().getSsm().get("SSM_SYS");
        // sysConnectOk records the start coordinates of the heart, and notifySysPosition records
        // each other machine; disconnects are ignored.
        server.bindSubject("test", new SysTrackObserver() {
            @Override
            public void sysConnectOk(double startX, double startY) {
                heard.add("heart " + startX + " " + startY);
            }

            @Override
            public void sysDisconnectOk() {
            }

            @Override
            public void notifySysPosition(String deviceId, int deviceType, float angle, double x, double y) {
                heard.add(deviceId + " " + deviceType + " " + angle + " " + x + " " + y);
            }
        });
        // Both messages go out before the session starts, so hearing them needs only the connected
        // link.
        sys.sendHeart(3512.5, 4870.25);
        sys.sendPosition("88", 0, 1, 45.5f, 3520.75, 4880.5);
        assertTrue(TestSupport.waitFor(() -> heard.size() == 2, 5000));
        // Order matters here: the heart is heard first, then the other machine's position.
        assertEquals(Arrays.asList("heart 3512.5 4870.25", "88 1 45.5 3520.75 4880.5"), heard);

        WorkSession.start(splash);
        SysTrack p = WorkSession.step();
        // Each point must give exactly two frames: the track frame typed 11, then the machine's
        // own position.
        assertTrue(TestSupport.waitFor(() -> sys.received.size() == 2, 5000));
        assertEquals("11" + decoded(p), sys.received.get(0));
        // Layer 101 is the same value that the rate JSON reports as Layer and the IoT record
        // reports as level.
        assertEquals(101, p.getCompactionLayer());
        // Latitude and longitude must match the session's fix within 1e-7.
        assertEquals(WorkSession.lat(), p.getLatitude(), 1e-7);
        assertEquals(WorkSession.lon(), p.getLongitude(), 1e-7);
        // The position frame carries the session's MACHINE id, state 0 and type 1, followed by the
        // point's angle and coordinates.
        assertEquals("1 id=" + WorkSession.MACHINE + " state=0 type=1 angle=" + p.getAngle() + " x=" + p.getX() + " y=" + p.getY(),
                sys.received.get(1));
    }

    /** The SYS server closing the link is seen at once, so the next point is kept for the history task. */
    @Test
    public void pointAfterSysClosedTheLinkIsKeptAsHistory() throws Exception {
        Activity splash = TestSupport.launch();
        sys().close();
        // The disconnect must be seen before the point is taken; otherwise the point could still
        // go out live.
        assertTrue(TestSupport.waitFor(() -> !TestSupport.sysConnected(), 5000));

        WorkSession.start(splash);
        SysTrack p = WorkSession.step();
        DbComponent db = CanBus.Instance().getDb().getDb("DB_SYS");
        String sql = "Select * From SysTrack Where Time = ?";
        // The row is looked up by its millisecond Time. Up to 10 s is allowed for it to be
        // written, and exactly one row must exist.
        assertTrue(TestSupport.waitFor(() -> db.query(sql, new String[]{String.valueOf(p.getTime())}, SysTrack.class).size() == 1, 10000));
        // IsHistory 1 marks the point for the history task to resend.
        assertEquals(1, db.query(sql, new String[]{String.valueOf(p.getTime())}, SysTrack.class).get(0).getIsHistory());
    }

    @Test
    public void rateGetsEachPointAsJson() throws Exception {
        Activity splash = TestSupport.launch();
        sys();
        // The rate link uses the same local platform service, which records both the join and the
        // upload.
        rateAt(platform.getPort());

        WorkSession.start(splash);
        SysTrack p = WorkSession.step();
        // after the task's join
        assertTrue(records(platform, 2));
        // Index 1 is the upload and index 0 is the join.
        String record = platform.records().get(1);
        assertTrue(record, record.startsWith("/reservoir/upload/tp {"));
        // A record is the path, a space and then the JSON body, so the body starts after the first
        // space.
        JsonObject body = new JsonParser().parse(record.substring(record.indexOf(' ') + 1)).getAsJsonObject();
        assertEquals(12, body.get("projectid").getAsInt());
        assertEquals("10", body.get("gf").getAsString());
        // Coordinates, time and latitude must match exactly, with zero tolerance.
        assertEquals(p.getX(), body.get("X").getAsDouble(), 0);
        assertEquals(p.getY(), body.get("Y").getAsDouble(), 0);
        assertEquals(p.getTime(), body.get("Timestamp").getAsLong());
        // PaveTime is the formatted text of the same millisecond Timestamp.
        assertEquals(TimeConvert.getDateToString(p.getTime()), body.get("PaveTime").getAsString());
        assertEquals(p.getLatitude(), body.get("Latitude").getAsDouble(), 0);
        assertEquals(WorkSession.USER, body.get("DeviceCode").getAsString());
        assertEquals(4, body.get("SateQA").getAsInt());
        assertEquals(101, body.get("Layer").getAsInt());
        // delivered, so the point is kept as done, not for the history task
        DbComponent db = CanBus.Instance().getDb().getDb("DB_SYS");
        String sql = "Select * From SysTrack Where Time = ?";
        assertTrue(TestSupport.waitFor(() -> db.query(sql, new String[]{String.valueOf(p.getTime())}, SysTrack.class).size() == 1, 10000));
        // With the rate upload delivered and SYS connected, the stored row has IsHistory 0.
        assertEquals(0, db.query(sql, new String[]{String.valueOf(p.getTime())}, SysTrack.class).get(0).getIsHistory());
    }
}
