package com.tj.cn.baseframework.bus.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.SysTrackDaoImpl;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.SysStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DB_SYS: its upgrade, and the track rows the upload manager keeps and sends again. */
@RunWith(RobolectricTestRunner.class)
public class SysDbComponentTest {

    /**
     * Only the fields the tests compare are set; isHistory 1 marks a row kept for resending, 0 one
     * delivered live.
     */
    public static SysTrack track(long time, double x, int isHistory, String vehicle) {
        SysTrack t = new SysTrack();
        t.setTime(time);
        t.setX(x);
        t.setIsHistory(isHistory);
        t.setVehicleID(vehicle);
        return t;
    }

    /** Inserts the rows in one transaction, as the upload manager's overflow does one by one. */
    public static void insert(SysTrack... rows) {
        // The range 0 to rows.length hands each index to insertReal, which returns that row's
        // ContentValues.
        DbNodeTest.db("DB_SYS").insert(new SqlParam.Builder(SysTrack.class).build(), 0, rows.length, Strategy.NULL, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return rows[index].getContentValues();
            }
        });
    }

    /** A version 1 database (SysTrack without OrderNum, Angle, Fre, Amp) opens as version 5, its columns where SysTrack.fromDdCursor reads them. */
    @Test
    public void version1DatabaseUpgradesToVersion5() {
        DbComponent sys = DbNodeTest.db("DB_SYS");
        // Closed first so the file can be replaced; deleteDatabase returns true only if there was
        // a file to delete.
        sys.closeDatabase();
        File file = new File(AppEnvironment.getDbPath(), "DB_SYS");
        assertTrue(SQLiteDatabase.deleteDatabase(file));
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // This schema has no OrderNum, Angle, Fre or Amp columns, so reading or writing them later
        // depends on the upgrade adding them.
        v1.execSQL("CREATE TABLE [SysTrack] ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[X] REAL,[Y] REAL,[Latitude] REAL,"
                + "[Longitude] REAL,[Elevation] REAL,[Depth] REAL,[Time] INTEGER,[VehicleID] TEXT,[Speed] REAL,[IsForward] INTEGER,"
                + "[Temperature] TEXT,[Ultrasonic] TEXT,[SatelliteNumb] INTEGER,[GpsQualitylnd] INTEGER,[CompactionType] INTEGER,"
                + "[CompactionLayer] INTEGER,[IsHistory] INTEGER)");
        v1.execSQL("INSERT INTO SysTrack (X, Time, IsHistory) VALUES (1.5, 1000, 1)");
        // Version 1 makes the next openDatabase see an older file and take the upgrade path to
        // version 5.
        v1.setVersion(1);
        v1.close();

        sys.openDatabase();
        assertTrue(sys.isOpen());
        SysTrack t = track(2000, 2.5, 0, "M1");
        t.setOrderNum(7);
        t.setAngle(12.5f);
        t.setFre(30f);
        t.setAmp(1.5f);
        // This insert writes the four added columns, so it only round-trips if the upgrade created
        // them.
        insert(t);
        List<SysTrack> rows = new SysTrackDaoImpl().queryAll(new SqlParam.Builder("SysTrack").orderBy("Time").build());
        assertEquals(2, rows.size());
        assertEquals(1.5, rows.get(0).getX(), 0);
        // The pre-upgrade row reads back 0 in the added OrderNum column.
        assertEquals(0, rows.get(0).getOrderNum());
        SysTrack back = rows.get(1);
        assertEquals(2.5, back.getX(), 0);
        assertEquals("M1", back.getVehicleID());
        assertEquals(0, back.getIsHistory());
        assertEquals(7, back.getOrderNum());
        assertEquals(12.5f, back.getAngle(), 0);
        assertEquals(30f, back.getFre(), 0);
        assertEquals(1.5f, back.getAmp(), 0);
    }

    /**
     * The upload manager stores a track with its Angle and OrderNum and with null texts; the history
     * task sends the kept rows again oldest first.
     */
    @Test
    public void uploadManagerKeepsTracksAndResendsThemOldestFirst() throws Exception {
        DbComponent sys = DbNodeTest.db("DB_SYS");
        sys.delete(new SqlParam.Builder("SysTrack").build(), 0, 1, null);    // no kept rows of the other tests
        SysStandIn standIn = new SysStandIn(TestSupport.freePort());
        ConfigUtil.getInstance().setSysTrans(DeviceTransEnum.TCP);
        ConfigUtil.getInstance().setSysSerial("127.0.0.1", standIn.getPort());
        CanBus.Instance().getSsm().initSysServer();
        assertTrue(TestSupport.waitFor(TestSupport::sysConnected, 5000));

        SysTrack live = track(5000, 9, 0, "M1");
        live.setOrderNum(7);
        live.setAngle(12.5f);
        // The row is stored off the calling thread, hence the polling query on OrderNum 7 with a
        // ten-second limit.
        CanBus.Instance().getBusiness().getBusinessComponent().add(live);
        String where = "Select * From SysTrack Where OrderNum = 7";
        assertTrue(TestSupport.waitFor(() -> sys.query(where, null, SysTrack.class).size() == 1, 10000));
        SysTrack kept = sys.query(where, null, SysTrack.class).get(0);
        assertEquals(12.5f, kept.getAngle(), 0);
        assertEquals(9, kept.getX(), 0);
        // Temperature and Ultrasonic were never set, so they must come back null rather than as
        // text.
        assertNull(kept.getTemperature());
        assertNull(kept.getUltrasonic());
        assertEquals(0, kept.getIsHistory());    // delivered live

        // Inserted out of time order (3000, 1000, 2000) as history rows, so the order they arrive
        // in shows sorting by time, not by insertion.
        insert(track(3000, 3, 1, "M1"), track(1000, 1, 1, "M1"), track(2000, 2, 1, "M1"));
        List<String> resent = new ArrayList<>();
        // The list is rebuilt on every poll from all frames starting with type 10, each cut before
        // " y=" to keep the type and X, and the wait ends when exactly three are seen.
        assertTrue(TestSupport.waitFor(() -> {
            resent.clear();
            for (String frame : standIn.received) {
                if (frame.startsWith("10 ")) {
                    resent.add(frame.substring(0, frame.indexOf(" y=")));
                }
            }
            return resent.size() == 3;
        }, 15000));
        // X values 1, 2, 3 correspond to times 1000, 2000, 3000, the oldest first.
        assertEquals("[10 x=1.0, 10 x=2.0, 10 x=3.0]", resent.toString());
        ConfigUtil.getInstance().setSysTrans(DeviceTransEnum.CLOSE);
        CanBus.Instance().getSsm().initSysServer();
        standIn.close();
    }
}
