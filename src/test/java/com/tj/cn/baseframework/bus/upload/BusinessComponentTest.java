package com.tj.cn.baseframework.bus.upload;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
public class BusinessComponentTest {

    private static File replay;

    @Before
    public void open() throws Exception {
        if (replay == null) {
            replay = File.createTempFile("board", ".nmea");
        }
        WorkSession.open(DeviceTransEnum.File, replay.getPath(), replay.getPath());
    }

    /** Starts a SYS stand-in and points the app at it as SysDeviceActivity does. */
    static SysStandIn sys() throws Exception {
        SysStandIn sys = new SysStandIn(TestSupport.freePort());
        ConfigUtil.getInstance().setSysSerial("127.0.0.1", sys.getPort());
        ConfigUtil.getInstance().setSysTrans(DeviceTransEnum.TCP);
        CanBus.Instance().getSsm().initSysServer();
        assertTrue(TestSupport.waitFor(() -> sys.clientCount() == 1, 5000));
        return sys;
    }

    /** The fields of a frame the stand-in decoded, e.g. "11 x=1.0 y=2.0" gives type=11, x=1.0, y=2.0. */
    static Map<String, String> frame(String line) {
        Map<String, String> f = new HashMap<>();
        String[] parts = line.split(" ");
        f.put("type", parts[0]);
        for (int i = 1; i < parts.length; i++) {
            f.put(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
        }
        return f;
    }

    @Test
    public void sysGetsEachPointAndSendsHeartAndOtherMachinesBack() throws Exception {
        SysStandIn sys = sys();
        List<String> heard = new CopyOnWriteArrayList<>();
        SysServer server = CanBus.Instance().getSsm().get("SSM_SYS");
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
        sys.sendHeart(3512.5, 4870.25);
        sys.sendPosition("88", 0, 1, 45.5f, 3520.75, 4880.5);
        assertTrue(TestSupport.waitFor(() -> heard.size() == 2, 5000));
        assertEquals("heart 3512.5 4870.25", heard.get(0));
        assertEquals("88 1 45.5 3520.75 4880.5", heard.get(1));

        WorkSession.start(3);
        SysTrack p = WorkSession.step();
        assertTrue(TestSupport.waitFor(() -> sys.received.size() == 2, 5000));
        Map<String, String> f = frame(sys.received.get(0));
        assertEquals("11", f.get("type"));
        assertEquals(p.getX(), Double.parseDouble(f.get("x")), 0);
        assertEquals(p.getY(), Double.parseDouble(f.get("y")), 0);
        assertEquals(p.getLatitude(), Double.parseDouble(f.get("lat")), 0);
        assertEquals(p.getLongitude(), Double.parseDouble(f.get("lon")), 0);
        assertEquals(WorkSession.lat(), p.getLatitude(), 1e-7);
        assertEquals(WorkSession.lon(), p.getLongitude(), 1e-7);
        assertEquals(p.getElevation(), Double.parseDouble(f.get("elev")), 0);
        assertEquals(TimeExchangeBetweenJavaAndDotNet.convertJavaLongTimeToDotNetLongTime(p.getTime()), Long.parseLong(f.get("ticks")));
        assertEquals(WorkSession.USER, f.get("vehicle"));
        assertEquals(p.getSpeed(), Float.parseFloat(f.get("speed")), 0);
        assertEquals(p.getIsForward(), Integer.parseInt(f.get("forward")));
        assertEquals("12", f.get("sats"));
        assertEquals("4", f.get("quality"));
        assertEquals("3", f.get("layer"));
        Map<String, String> position = frame(sys.received.get(1));
        assertEquals("1", position.get("type"));
        assertEquals(WorkSession.MACHINE, position.get("id"));
        assertEquals(p.getAngle(), Float.parseFloat(position.get("angle")), 0);
        assertEquals(p.getX(), Double.parseDouble(position.get("x")), 0);
        assertEquals(p.getY(), Double.parseDouble(position.get("y")), 0);
    }

    @Test
    public void rateGetsEachPointAsJson() throws Exception {
        SysStandIn sys = sys();
        File dir = Files.createTempDirectory("platform").toFile();
        PlatformServer platform = new PlatformServer(TestSupport.freePort(), dir);
        platform.start();
        ConfigUtil.getInstance().setRateSerial("http://127.0.0.1", platform.getPort());
        ConfigUtil.getInstance().setRateTrans(DeviceTransEnum.HTTP);
        ConfigUtil.getInstance().setRateProjectId("12");
        CanBus.Instance().getSsm().initRateServer();

        WorkSession.start(4);
        SysTrack p = WorkSession.step();
        assertTrue(TestSupport.waitFor(() -> {
            try {
                return platform.records().size() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        String record = platform.records().get(0);
        assertTrue(record, record.startsWith("/reservoir/upload/tp {"));
        JsonObject body = new JsonParser().parse(record.substring(record.indexOf(' ') + 1)).getAsJsonObject();
        assertEquals(12, body.get("projectid").getAsInt());
        assertEquals("10", body.get("gf").getAsString());
        assertEquals(p.getX(), body.get("X").getAsDouble(), 0);
        assertEquals(p.getY(), body.get("Y").getAsDouble(), 0);
        assertEquals(p.getTime(), body.get("Timestamp").getAsLong());
        assertEquals(TimeConvert.getDateToString(p.getTime()), body.get("PaveTime").getAsString());
        assertEquals(p.getLatitude(), body.get("Latitude").getAsDouble(), 0);
        assertEquals(p.getLongitude(), body.get("Longitude").getAsDouble(), 0);
        assertEquals(p.getElevation(), body.get("Elevation").getAsDouble(), 0);
        assertEquals(WorkSession.USER, body.get("DeviceCode").getAsString());
        assertEquals(p.getSpeed(), body.get("Speed").getAsFloat(), 0);
        assertEquals(12, body.get("SateNum").getAsInt());
        assertEquals(4, body.get("SateQA").getAsInt());
        assertEquals(4, body.get("Layer").getAsInt());
        // delivered, so the point is kept as done, not for the history task
        DbComponent db = CanBus.Instance().getDb().getDb("DB_SYS");
        String sql = "Select * From SysTrack Where Time = ?";
        assertTrue(TestSupport.waitFor(() -> db.query(sql, new String[]{String.valueOf(p.getTime())}, SysTrack.class).size() == 1, 10000));
        assertEquals(0, db.query(sql, new String[]{String.valueOf(p.getTime())}, SysTrack.class).get(0).getIsHistory());
    }
}
