package com.tj.cn.baseframework.bus.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.dao.impl.MaterialDaoImpl;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The four databases DbNode registers, as CanBus.open() opens them, and the settings store in DB_CONFIG. */
@RunWith(RobolectricTestRunner.class)
public class DbNodeTest {

    private static boolean opened;

    /** The start's CanBus.Instance().open(), once in this JVM. */
    public static DbComponent db(String key) {
        if (!opened) {
            CanBus.Instance().open();
            opened = true;
        }
        return CanBus.Instance().getDb().getDb(key);
    }

    static Set<String> tables(String key) {
        Set<String> names = new HashSet<>();
        db(key).rawQuery("Select name From sqlite_master Where type = ?", new String[]{"table"}, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                names.add(cursor.getString(0));
            }

            @Override
            protected void queryEmptyReal(String message) {
            }
        });
        return names;
    }

    @Test
    public void eachDatabaseIsCreatedWithItsTables() {
        assertEquals(new HashSet<>(Arrays.asList("ConfigModel")), strip(tables("DB_CONFIG")));
        assertEquals(new HashSet<>(Arrays.asList("SysTrack")), strip(tables("DB_SYS")));
        assertEquals(new HashSet<>(Arrays.asList("SysModel", "SiteModel", "PilingZoneModel", "TaskModel", "UserModel",
                "DeviceInfoModel", "PilePointModel", "PipeMachine", "Road", "Material")), strip(tables("DB_BASE")));
        assertEquals(1, db("DB_BASE").queryCount(new SqlParam.Builder("PilingZoneModel").selection("SiteIntervalId = ?", new String[]{"Default"}).build()));
        db("DB_TILE").createTable(new SqlParam.Builder("Tile_1").build());
        assertEquals(new HashSet<>(Arrays.asList("Tile_1")), strip(tables("DB_TILE")));
        assertTrue(new File(AppEnvironment.getConfigDbPath(), "DB_CONFIG").isFile());
        for (String key : new String[]{"DB_SYS", "DB_BASE", "DB_TILE"}) {
            assertTrue(key, new File(AppEnvironment.getDbPath(), key).isFile());
        }
    }

    /** SQLite's own tables (android_metadata, sqlite_sequence) left out. */
    private static Set<String> strip(Set<String> names) {
        names.removeIf(n -> n.startsWith("android_") || n.startsWith("sqlite_"));
        return names;
    }

    /** A closed database answers through the callback's error and an empty result; opened again, it serves. */
    @Test
    public void closedDatabaseAnswersThroughErrorAndEmptyResult() {
        DbComponent base = db("DB_BASE");
        base.closeDatabase();
        List<String> errors = new ArrayList<>();
        QueryCallback query = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                errors.add("row");
            }

            @Override
            protected void queryEmptyReal(String message) {
                errors.add("empty");
            }

            @Override
            public void error(String msg) {
                errors.add(msg);
            }
        };
        SqlParam road = new SqlParam.Builder("Road").build();
        assertFalse(base.query(road, query));
        InsertCallback insert = new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                RoadModel model = new RoadModel();
                model.setMile("K0+000");
                return model.getContentValues();
            }

            @Override
            public void error(String msg) {
                errors.add(msg);
            }
        };
        base.insert(road, 0, 1, Strategy.REPLACE, insert);
        assertEquals(2, errors.size());
        assertTrue(errors.toString(), errors.get(0).contains("not open") && errors.get(1).contains("not open"));
        assertEquals(0, insert.count());
        assertEquals(0, base.queryCount(road));
        assertTrue(base.query("Select * From Road", null, RoadModel.class).isEmpty());
        assertTrue(new MaterialDaoImpl().queryAll(new SqlParam.Builder("Material").build()).isEmpty());
        // the log-in row is read from DB_BASE: with it closed there is no user, and nothing throws
        SysOperator.init(null);
        assertEquals(0, SysOperator.getMode());

        base.openDatabase();
        base.insert(road, 0, 1, Strategy.REPLACE, insert);
        assertEquals(1, insert.count());
        assertEquals(1, base.query("Select * From Road", null, RoadModel.class).size());
    }

    /** The end of a run: DB_CONFIG closes and the next process has no ConfigUtil yet. */
    private static void end() throws Exception {
        db("DB_CONFIG").closeDatabase();
        Field instance = ConfigUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The start as CanBus.open() does it: the database, then ConfigUtil. */
    private static void start() {
        db("DB_CONFIG").openDatabase();
        ConfigUtil.init();
    }

    /** Settings written through ConfigUtil, before the database opens or after, are read back after a restart. */
    @Test
    public void settingWrittenThroughConfigUtilSurvivesRestart() throws Exception {
        end();
        // set before the database opens (as settings are written before CanBus.open()): kept, and
        // stored on the first read once it is open (the nodes read their settings on open)
        assertFalse(ConfigUtil.getInstance().setServerUpload("1"));
        start();
        assertEquals("1", ConfigUtil.getInstance().getServerUpload());
        end();
        start();
        assertEquals("1", ConfigUtil.getInstance().getServerUpload());

        assertTrue(ConfigUtil.getInstance().setServerUpload("2"));
        end();
        start();
        assertEquals("2", ConfigUtil.getInstance().getServerUpload());
        assertEquals(1, new ConfigDaoImpl().queryAll(new SqlParam.Builder("ConfigModel").selection("Name = ?", new String[]{"buseserver"}).build()).size());
    }
}
