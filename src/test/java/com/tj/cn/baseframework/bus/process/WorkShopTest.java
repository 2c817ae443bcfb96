package com.tj.cn.baseframework.bus.process;

import android.graphics.PointF;

import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.baseframework.bus.track.map.Size;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A recorded NMEA file replayed as the board during a work session ends as SysTrack rows in DB_SYS
 * with the grid position and speed it implies, and the machine on the work screen's map.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkShopTest {

    /** A sentence with its checksum and line end. */
    public static String nmea(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X\r\n", body, sum);
    }

    /** One RTK-fixed GGA a second, on the central meridian 108E, moving north from the equator. */
    public static String gga(int second, double minutesNorth) {
        return nmea(String.format(Locale.US, "GPGGA,0000%02d.00,00%09.6f,N,10800.000000,E,4,12,0.8,50.000,M,0.000,M,1.0,0001",
                second, minutesNorth));
    }

    @Test
    public void nmeaFileEndsAsSysTrackRows() throws Exception {
        File nmea = File.createTempFile("board", ".nmea");
        ConfigUtil config = ConfigUtil.getInstance();
        config.setGnssTrans(DeviceTransEnum.File);
        config.setGnssSerial(nmea.getPath(), 20, 0, 0);
        CanBus.Instance().open();
        Convertor.init(RuntimeEnvironment.getApplication());
        // logged in, as SplashScreenActivity.loginSuccess leaves it
        SysOperator.init("roller7");
        SysOperator.setUserName("roller7");
        // the work screen, as PavingActivity_H.bind() does: guidance, and its MapView's map
        CanBus.Instance().getStrategy().registeManual();
        Map map = new Map(new Size(600, 800));          // 40 m wide: 15 pixels a metre
        CanBus.Instance().getTrack().getComponent().bindMap(map);
        // work started on a road task, as its NewStartTask does
        WorkShop workShop = new WorkShop(0, 0, false, 0);
        CanBus.Instance().getProcess().bindDataSource(workShop, null);

        // 0.0006' of latitude a second: 1.10574 m north a second at the equator, 3.98 km/h
        try (FileOutputStream out = new FileOutputStream(nmea, true)) {
            for (int i = 0; i < 5; i++) {
                out.write(gga(i, i * 0.0006).getBytes(StandardCharsets.US_ASCII));
            }
        }
        DbComponent sys = CanBus.Instance().getDb().getDb("DB_SYS");
        String sql = "Select * From SysTrack Order By OrderNum";
        assertTrue(TestSupport.waitFor(() -> sys.query(sql, null, SysTrack.class).size() == 4, 15000));
        List<SysTrack> rows = sys.query(sql, null, SysTrack.class);
        double metresPerMinute = 6335439.327 * Math.PI / 180 / 60;   // a(1-e²) per minute of arc
        for (int k = 1; k <= 4; k++) {
            SysTrack row = rows.get(k - 1);
            assertEquals(k, row.getOrderNum());
            assertEquals(k * 0.0006 * metresPerMinute, row.getX(), 0.005);
            assertEquals(500000, row.getY(), 0.005);
            assertEquals(50, row.getElevation(), 0.001);
            assertEquals(0.0006 * metresPerMinute * 3.6, row.getSpeed(), 0.01);
            assertEquals(4, row.getGpsQualitylnd());
            assertEquals("roller7", row.getVehicleID());
            assertEquals(1, row.getIsHistory());     // kept for the history task: no SYS server yet
        }
        // the map centred on the first fix and shows the machine at its last one, north up
        assertEquals(500000, map.getCurPoint().getX(), 0.005);
        assertEquals(rows.get(3).getX(), map.getCurPoint().getY(), 0.005);
        PointF pixel = map.WorldToImage(map.getCurPoint());
        assertEquals(300, pixel.x, 0.01);
        assertEquals(400 - 15 * rows.get(3).getX(), pixel.y, 0.01);
    }
}
