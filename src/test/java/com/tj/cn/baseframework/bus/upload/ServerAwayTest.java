package com.tj.cn.baseframework.bus.upload;

import android.app.Activity;

import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.NtripCaster;
import standin.PlatformServer;
import standin.SysStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * What each link does while its server is away: a point SYS missed (though the rate server got it)
 * or the rate server missed is kept with IsHistory = 1 and sent to SYS again as history; the MQTT
 * links and the correction SDK connect again once their server is back, and later points and
 * corrections get through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ServerAwayTest {

    @Test
    public void linksRetryOrKeepThePointWhileTheirServerIsAway() throws Exception {
        TestSupport.Pty board = new TestSupport.Pty();
        PlatformServer platform = WorkSession.open(DeviceTransEnum.SerialPort, board.app, board.peer, "");
        board.listen();
        Activity splash = TestSupport.launch();
        int sysPort = TestSupport.freePort();
        BusinessComponentTest.sysAt(sysPort);
        int brokerPort = TestSupport.freePort();
        IotUploadTest.iotAt(splash, brokerPort);
        IotUploadTest.swIotAt(brokerPort);
        int casterPort = TestSupport.freePort();
        ConfigUtil.getInstance().setSixentsSerial("127.0.0.1", casterPort);
        ConfigUtil.getInstance().setSixentsAk("ak-1");
        ConfigUtil.getInstance().setSixentsAs("as-1");
        ConfigUtil.getInstance().setSixentsTrans(DeviceTransEnum.SDK);
        CanBus.Instance().getSsm().initSixentsServer();
        BusinessComponentTest.rateAt(platform.getPort());

        WorkSession.start(splash);
        SysTrack missed = WorkSession.step();
        // the rate server got it
        assertTrue(BusinessComponentTest.records(platform, 2));
        // the servers come back; SYS, once its link restarts (every 30 s without data), gets the
        // point it missed from the history task
        SysStandIn sys = new SysStandIn(sysPort);
        TestSupport.Broker broker = new TestSupport.Broker(brokerPort);
        List<Object[]> messages = IotUploadTest.listen(brokerPort);
        File rtcm = File.createTempFile("rtcm", ".bin");
        Files.write(rtcm.toPath(), "corrections after the outage".getBytes("US-ASCII"));
        NtripCaster caster = new NtripCaster(casterPort, "ak-1", "as-1", rtcm, "RTCM33_GRCEJ");
        assertTrue(TestSupport.waitFor(() -> sys.received.contains("10" + BusinessComponentTest.decoded(missed)), 90000));
        DbComponent db = CanBus.Instance().getDb().getDb("DB_SYS");
        String sql = "Select * From SysTrack Where Time = ?";
        assertTrue(TestSupport.waitFor(() -> {
            List<SysTrack> rows = db.query(sql, new String[]{String.valueOf(missed.getTime())}, SysTrack.class);
            return rows.size() == 1 && rows.get(0).getIsHistory() == 0;
        }, 5000));

        // the MQTT links and the SDK have tried again meanwhile
        IotUploadTest.connected("SSM_IOT", 20000);
        IotUploadTest.connected("SSM_SWIOT", 20000);
        byte[] corrections = Files.readAllBytes(rtcm.toPath());
        assertTrue(TestSupport.waitFor(() -> board.received().length >= corrections.length, 20000));
        assertArrayEquals(corrections, Arrays.copyOf(board.received(), corrections.length));
        SysTrack p = WorkSession.step();
        String road = new String(IotUploadTest.await(messages, WorkSession.PREFIX + "property/post", m -> true), "UTF-8");
        assertTrue(road, road.contains("\\\"lat\\\":" + p.getLatitude()));
        IotUploadTest.await(messages, IotUploadTest.SW_TOPIC,
                m -> ByteBuffer.wrap(m, 11, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble() == p.getLatitude());
        assertTrue(TestSupport.waitFor(() -> caster.gga.size() > 0, 5000));
        broker.close();

        // a point the rate server misses goes to SYS live and again as history
        BusinessComponentTest.rateAt(TestSupport.freePort());
        SysTrack rateMissed = WorkSession.step();
        assertTrue(TestSupport.waitFor(() -> sys.received.contains("10" + BusinessComponentTest.decoded(rateMissed)), 30000));
        assertTrue(sys.received.contains("11" + BusinessComponentTest.decoded(rateMissed)));
    }
}
