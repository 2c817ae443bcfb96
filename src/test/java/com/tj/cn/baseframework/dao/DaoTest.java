/*
 * Runs the DAOs and DbComponent under Robolectric the way the log-in, the screens and the track
 * source call them, and checks that what goes in comes back. Rows go in through put, which
 * replaces by key, or straight through DbComponent.insert. Models are compared as ContentValues
 * through values, so every column is checked at once. SysTrack is emptied before each count of
 * tracks, because the counts and day rows expected assume that table holds only the rows the test
 * inserted.
 */
package com.tj.cn.baseframework.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.ui.activity.ProjectManagerActivity;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.bus.db.DbNodeTest;
import com.tj.cn.baseframework.dao.impl.MaterialDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysTrackDaoImpl;
import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.baseframework.po.StatisticsModel;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.tj.cn.baseframework.bus.db.SysDbComponentTest.insert;
import static com.tj.cn.baseframework.bus.db.SysDbComponentTest.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The DAOs as the log-in, the screens and the track source use them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DaoTest {

    /** The log-in row SysOperator saves is the logged-in user at the next start, until log-out. */
    @Test
    public void sysOperatorSavesAndReadsItsLoginRow() {
        DbNodeTest.db("DB_BASE");
        // the log-in, as SplashScreenActivity's loginSuccess does it
        SysOperator.init("t3");
        SysOperator.setUserName("t3");
        SysOperator.setSectId("B1");
        SysOperator.setSiteId("W1");
        SysOperator.setMachineId("M1");
        SysOperator.setLoginTime(123L);
        SysOperator.setState(1);
        // The second save comes after only the task id changed and must keep a single row for t3:
        // the count further down is 1, not 2.
        assertTrue(SysOperator.saveConfig());
        SysOperator.setSiteIntervalId("R1");    // a task chosen later
        assertTrue(SysOperator.saveConfig());

        // init(null) must find the saved row with state 1, give mode 1 and restore every field,
        // including the task id set after the first save.
        SysOperator.init(null);    // the next start
        assertEquals(1, SysOperator.getMode());
        assertEquals(Arrays.asList("t3", "B1", "W1", "M1", "R1"), Arrays.asList(SysOperator.getUserName(),
                SysOperator.getSectId(), SysOperator.getSiteId(), SysOperator.getMachineId(), SysOperator.getSiteIntervalId()));
        assertEquals(123L, SysOperator.getLoginTime());
        assertEquals(1, new SysDaoImpl().queryCount(new SqlParam.Builder("SysModel").build()));

        // After check-out, init(null) gives mode 0 and no user, yet the row is not gone: init with
        // the name t3 still reads M1 back.
        SysOperator.checkOut();    // log-out
        SysOperator.init(null);
        assertEquals(0, SysOperator.getMode());
        assertNull(SysOperator.getUserName());
        SysOperator.init("t3");    // the same user logs in again: the row is read back
        assertEquals("M1", SysOperator.getMachineId());
    }

    /**
     * Inserts with Strategy.REPLACE, so a row whose key already exists is overwritten instead of
     * failing. The callback is asked for indexes 0 to rows.length - 1, and each row gives its own
     * ContentValues.
     */
    static void put(DbComponent db, String table, DatabaseModel... rows) {
        db.insert(new SqlParam.Builder(table).build(), 0, rows.length, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return rows[index].getContentValues();
            }
        });
    }

    /**
     * Turns models into their ContentValues, so assertEquals compares every column of the inserted
     * and the read rows, not model identity.
     */
    static List<ContentValues> values(List<? extends DatabaseModel> models) {
        List<ContentValues> out = new ArrayList<>();
        for (DatabaseModel m : models) {
            out.add(m.getContentValues());
        }
        return out;
    }

    /** Each query a screen or the track source makes returns the rows inserted, every column read back in place. */
    @Test
    public void screenQueriesReturnWhatWasInserted() {
        DbComponent base = DbNodeTest.db("DB_BASE");
        // MaterialFragment
        MaterialModel material = new MaterialModel();
        material.setMaterialID(3);
        material.setMaterialName("C30");
        material.setMaterialState(1);
        put(base, "Material", material);
        assertEquals(values(Arrays.asList(material)), values(new MaterialDaoImpl().queryAll(new SqlParam.Builder("Material").build())));

        // RoadImportFragment and PavingActivity_H (the road's miles); the track source
        RoadModel road = new RoadModel();
        road.setMile("K1+000");
        road.setLx(1);
        road.setRy(7);
        put(base, "Road", road);
        assertEquals(values(Arrays.asList(road)), values(new RoadModelDaoImpl().queryAll(new SqlParam.Builder("Road").build())));

        // ResultQueryActivity: the zones (the default one and those loaded), then the tracks newest first
        PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId("Z1");
        zone.setPilingZoneName("zone 1");
        zone.setDesignNum(9);
        put(base, "PilingZoneModel", zone);
        List<String> zones = new ArrayList<>();
        new PilingZoneDaoImpl().query(new SqlParam.Builder(PilingZoneModel.class).build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilingZoneModel model = new PilingZoneModel();
                model.fromDdCursor(cursor);
                zones.add(model.getSiteIntervalId() + " " + model.getPilingZoneName() + " " + model.getContentValues().get("DesignNum"));
            }

            @Override
            protected void queryEmptyReal(String message) {
            }
        });
        // The query returns a Default zone with DesignNum 0 ahead of Z1, though only Z1 was
        // inserted here, so the expected list holds both in that order.
        assertEquals(Arrays.asList("Default 默认线路 0", "Z1 zone 1 9"), zones);
        DbComponent sys = DbNodeTest.db("DB_SYS");
        // Empties SysTrack first, so the count of 3 below counts only the three rows inserted
        // next.
        sys.delete(new SqlParam.Builder("SysTrack").build(), 0, 1, null);
        insert(track(1000, 1, 1, "t3"), track(3000, 3, 1, "t3"), track(2000, 2, 1, "t3"));
        SysTrackDao tracks = new SysTrackDaoImpl();
        assertEquals(3, tracks.queryCount(new SqlParam.Builder(SysTrack.class).build()));
        // Newest first gives times 3000, 2000, 1000. The limit 1,20 skips one row and takes up to
        // twenty, so the page holds 2000 and 1000: two rows, with 2000 first.
        List<SysTrack> page = tracks.queryAll(new SqlParam.Builder("SysTrack").orderBy("Time Desc").limit("1,20").build());
        assertEquals(2, page.size());
        assertEquals(2000, page.get(0).getTime());

        // PavingActivity_H: the task chosen, read back when work starts
        TaskModel task = new TaskModel();
        task.setSiteIntervalId("12");
        task.setName("task 12");
        task.setBeginTime(77L);
        task.setElevation(1.5);
        put(base, "TaskModel", task);
        // Reads the task back by SiteIntervalId through the component's raw query rather than
        // through a DAO.
        List<TaskModel> tasks = base.query("TaskModel", "SiteIntervalId = ?", new String[]{"12"}, null, null, null, TaskModel.class);
        assertEquals(values(Arrays.asList(task)), values(tasks));

        // TrackDataSource: a zone's piles in rows, then in sequence
        ContentValues[] piles = new ContentValues[3];
        for (int i = 0; i < 3; i++) {
            piles[i] = new ContentValues();
            piles[i].put("UUID", "P" + i);
            piles[i].put("SiteIntervalId", "Z1");
            piles[i].put("Row", i == 0 ? 2 : 1);
            piles[i].put("Sequence", 2 - i);
            piles[i].put("DesignX", (double) i);
        }
        base.insert(new SqlParam.Builder("PilePointModel").build(), 0, 3, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return piles[index];
            }
        });
        List<PilePointModel> zonePiles = new PilePointDaoImpl().queryAll(new SqlParam.Builder(PilePointModel.class)
                .selection("SiteIntervalId = ?", new String[]{"Z1"}).orderBy("Row ASC,Sequence ASC").build());
        assertEquals(3, zonePiles.size());
        // Position k holds P(2-k), whose DesignX was set to its index 2-k.
        for (int k = 0; k < 3; k++) {
            assertEquals("P" + (2 - k), zonePiles.get(k).getContentValues().getAsString("UUID"));
            assertEquals(2 - k, zonePiles.get(k).getDesignX(), 0);
        }
    }

    /**
     * Returns local time at the start of the given hour on a day of one fixed month. The
     * millisecond is zeroed because Calendar.getInstance carries the current one, which would make
     * two calls with the same day and hour unequal.
     */
    static long at(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, day, hour, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The statistics screen shows one row a day of the logged-in user's tracks. */
    @Test
    public void statisticsScreenShowsOneRowADay() {
        // SysTrack is emptied and t3 is saved as logged in with state 1, so the screen opened
        // below has t3 as its user and only the four rows inserted here to count.
        DbNodeTest.db("DB_SYS").delete(new SqlParam.Builder("SysTrack").build(), 0, 1, null);
        SysOperator.init("t3");
        SysOperator.setUserName("t3");
        SysOperator.setState(1);
        assertTrue(SysOperator.saveConfig());
        // Day 1 gets t3 rows at 11 and 13 and another user's row at 12; day 2 gets one t3 row at
        // 12.
        insert(track(at(1, 13), 0, 1, "t3"), track(at(1, 11), 0, 0, "t3"), track(at(2, 12), 0, 1, "t3"),
                track(at(1, 12), 0, 1, "other"));

        Activity screen = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
        ListView menu = screen.findViewById(R.id.lv_project_table_cfg);
        // Clicks the menu entry at position 3 to show the statistics panel, then idles 100 ms
        // before the query button is pressed.
        menu.performItemClick(null, 3, 3);
        TestSupport.idle(100);
        screen.findViewById(R.id.btn_query_statistics).performClick();
        ListView days = screen.findViewById(R.id.lv_result_statistics);
        // The day rows are polled for up to 5 s rather than read once right after the click.
        assertTrue(TestSupport.waitFor(() -> days.getAdapter().getCount() == 2, 5000));
        StatisticsModel first = (StatisticsModel) days.getAdapter().getItem(0);
        // Day 1 runs from 11 to 13 and counts 1 history and 1 upload; day 2 starts and ends at 12
        // with no upload.
        assertEquals(Arrays.asList(at(1, 11), at(1, 13), 1L, 1L), Arrays.asList(first.getStartTime(), first.getEndTime(),
                (long) first.getHistoryCount(), (long) first.getUploadCount()));
        StatisticsModel second = (StatisticsModel) days.getAdapter().getItem(1);
        assertEquals(Arrays.asList(at(2, 12), at(2, 12), 1L, 0L), Arrays.asList(second.getStartTime(), second.getEndTime(),
                (long) second.getHistoryCount(), (long) second.getUploadCount()));
    }
}
