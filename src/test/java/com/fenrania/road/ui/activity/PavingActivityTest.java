/*
 * Robolectric tests that start the whole program, reach PavingActivity_H through TestSupport and
 * drive its buttons, dialogs and map. They check screen text, icons, stored settings, database
 * rows and the requests a PlatformServer records while serving a temporary folder. Position comes
 * from RTK GGA sentences that fixes() appends to the file the GNSS reader is set to. sensors()
 * sets up temperature and ultrasonic lines that feed() threads keep writing, and road() stores a
 * straight road so mileage and offset can be worked out. setUp and tearDown bracket each test: a
 * fresh folder and platform with GNSS on the file, then the site interval cleared and saved, feeds
 * stopped, Pty pairs closed and the platform stopped.
 */
package com.fenrania.road.ui.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.ui.dialog.DialogMenu;
import com.fenrania.road.ui.dialog.DialogTaskList2;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.fragment.RoadImportFragment;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.CustomProperties;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysTrackDaoImpl;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import standin.PlatformServer;

import static com.fenrania.road.TestSupport.choose;
import static com.fenrania.road.TestSupport.shown;
import static com.fenrania.road.TestSupport.text;
import static com.fenrania.road.TestSupport.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs, driven through its own controls from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PavingActivityTest {

    /** The board moves north along the central meridian, about 1 m a second. */
    private static final double LAT0 = 30, STEP = 1 / 110852.0;

    /**
     * Serves the data folder and records the requests made to it; tests check records() by index
     * in order.
     */
    private PlatformServer platform;
    private File data;
    private File nmea;
    /**
     * Every Pty made through pty(), closed in tearDown.
     */
    private final List<TestSupport.Pty> ptys = new ArrayList<>();
    /**
     * Volatile because feed threads read it; tearDown clears it to end their loops.
     */
    private volatile boolean feeding = true;

    @Before
    public void setUp() throws IOException {
        data = Files.createTempDirectory("platform").toFile();
        // The category=2 text given here shows up in the web display's URL.
        platform = TestSupport.platform(data, "category=2\n");
        // The file exists, empty, before GNSS is pointed at it.
        write("board.nmea", "");
        nmea = new File(data, "board.nmea");
        ConfigUtil c = ConfigUtil.getInstance();
        c.setGnssTrans(DeviceTransEnum.File);
        c.setGnssSerial(nmea.getPath(), 20, 0, 0);
    }

    @After
    public void tearDown() {
        // the next test's program starts with no task to resume
        SysOperator.setSiteIntervalId(null);
        // Saves the config so the cleared site interval is what the next start reads.
        SysOperator.saveConfig();
        feeding = false;
        for (TestSupport.Pty p : ptys) {
            p.close();
        }
        platform.stop();
    }

    @Test
    public void watchPaving() throws Exception {
        // Sensors are configured before main() so the program opens their lines from the start.
        sensors();
        ConfigUtil.getInstance().setSysTrans(DeviceTransEnum.TCP);
        // The sys link goes to a free local port; the red sys icon checked below follows from
        // that.
        ConfigUtil.getInstance().setSysSerial("127.0.0.1", TestSupport.freePort());
        PavingActivity_H a = main();
        road();
        choose(a, "", 0);
        work(a, "停止");
        // Worked: after fixes 0..5 the board is about 5 m north of fix 0, which is 10 m past
        // K0+000, so mileage is K0+015.0. The road lies 2 m east of the board's line, giving
        // offset -2.0. One metre a second is 60.0 m/min, and 45.25 is the height in every
        // sentence.
        fixes(0, 6);
        assertTrue(TestSupport.waitFor(() -> "K0+015.0".equals(text(a, R.id.tv_mileage_guide)), 8000));
        assertEquals("-2.0", text(a, R.id.tv_offset_guide));
        assertEquals("60.0m/min", text(a, R.id.tv_speed_guide));
        assertEquals("45.25", text(a, R.id.tv_elvation_guide));
        // Depth 8.0 cm = 40 - (30 + 2): the two probe distances and the saved delta of 2.
        assertTrue(TestSupport.waitFor(() -> "8.0cm".equals(text(a, R.id.tv_depth_guide)), 5000));
        // Each probe row lists its address and reading: 150 and 160 from the frames in sensors().
        assertEquals("[1, 150°C, 2, 160°C]", rows(a, R.id.lv_temperatures_guide).toString());
        assertEquals("[0, 39.0cm, 1, 31.0cm]", rows(a, R.id.lv_ultrasonic_guide).toString());
        Map map = ((MapView) a.findViewById(R.id.map_guide)).getMap();
        // The map's Y holds construction x (north) and its X holds y (east).
        assertEquals(xy(5)[0], map.getCurPoint().getY(), 0.01);
        assertEquals(xy(5)[1], map.getCurPoint().getX(), 0.01);
        // grey while idle, green on data, red on failure
        assertTrue(TestSupport.waitFor(() -> icon(a, R.id.iv_temperature_guide_h) == R.drawable.ic_electric_g, 3000));
        // Ultrasonic and temperature icons turn to their green drawables once frames arrive.
        assertTrue(TestSupport.waitFor(() -> icon(a, R.id.iv_ultrasonic_guide_h) == R.drawable.ic_hammer_g, 3000));
        assertTrue(TestSupport.waitFor(() -> icon(a, R.id.iv_sys_guide_h) == R.drawable.ic_biaxial_r, 5000));
        // The radio has no transport set here, so it keeps its grey drawable.
        assertEquals(R.drawable.ic_transducer_n, icon(a, R.id.iv_radio_guide_h));
    }

    @Test
    public void chooseTask() throws Exception {
        PavingActivity_H a = main();
        // Picks the first row matching "上".
        choose(a, "上", 0);
        assertEquals("102", SysOperator.getSiteIntervalId());
        assertEquals("上面层", text(a, R.id.tv_zoneName_guide));
        // Choosing stores exactly one TaskModel row for that site interval and name.
        assertEquals(1, CanBus.Instance().getDb().getDb("DB_BASE").queryCount(new SqlParam.Builder("TaskModel")
                .selection("SiteIntervalId = ? AND Name = ?", new String[]{"102", "上面层"}).build()));
    }

    @Test
    public void startStopAndResume() throws Exception {
        PavingActivity_H a = main();
        choose(a, "", 0);
        work(a, "停止");
        // The start sends a join request for car 7 and task 101 first.
        assertTrue(platform.records().get(0).matches("/asphalt/dam/TaskCarRecord/joinrecord .*\"carId\":\"7\".*\"taskId\":101.*"));
        int before = points();
        fixes(0, 6);
        // At least 4 of the 6 fixes become track points of layer 101 while working.
        assertTrue(TestSupport.waitFor(() -> points() >= before + 4, 8000));
        work(a, "开始");
        assertTrue(platform.records().get(1).matches("/asphalt/dam/TaskCarRecord/outrecord .*\"taskId\":101.*"));
        // The 500 ms idle lets points from before the stop land before the count is taken.
        TestSupport.idle(500);
        int recorded = points();
        fixes(6, 12);
        Map map = ((MapView) a.findViewById(R.id.map_guide)).getMap();
        // The map still follows fixes 6..11, yet none of them is stored.
        assertTrue(TestSupport.waitFor(() -> map.getCurPoint().getY() > xy(11)[0] - 0.01, 8000));
        assertEquals(recorded, points());
        // the next start resumes the last task
        PavingActivity_H b = main();
        // A fresh start resumes the last task, its button already reading "停止", with zone "下面层"
        // and a third request, another join.
        assertTrue(TestSupport.waitFor(() -> "停止".equals(text(b, R.id.btn_work_mainActivity)), 8000));
        assertEquals("下面层", text(b, R.id.tv_zoneName_guide));
        assertTrue(platform.records().get(2).startsWith("/asphalt/dam/TaskCarRecord/joinrecord "));
    }

    @Test
    public void zoomAndCentre() throws Exception {
        PavingActivity_H a = main();
        MapView view = a.findViewById(R.id.map_guide);
        Map map = view.getMap();
        fixes(0, 3);
        assertTrue(TestSupport.waitFor(() -> map.getCurPoint() != null && map.getCurPoint().getY() > xy(1)[0], 8000));
        double zoom = map.getZoom();
        a.findViewById(R.id.btn_pluszoom_guide).performClick();
        // Plus divides the zoom by 1.4 and minus divides by 0.8, so after both it is zoom / 1.4 /
        // 0.8.
        assertEquals(zoom / 1.4, map.getZoom(), 1e-9);
        a.findViewById(R.id.btn_minuszoom_guide).performClick();
        assertEquals(zoom / 1.4 / 0.8, map.getZoom(), 1e-9);
        // drag the map away, then centre it on the machine
        long t = SystemClock.uptimeMillis();
        // A drag of 200 px right and 150 px down within 100 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 250, 0));
        // After the drag the centre sits more than one unit from the machine in X.
        assertTrue(Math.abs(map.getCenter().getX() - map.getCurPoint().getX()) > 1);
        a.findViewById(R.id.btn_locationzoom_guide).performClick();
        assertEquals(map.getCurPoint().getX(), map.getCenter().getX(), 1e-6);
        assertEquals(map.getCurPoint().getY(), map.getCenter().getY(), 1e-6);
    }

    @Test
    public void webDisplay() throws Exception {
        // The platform serves the data folder, so www/index.html is what the display URL's root
        // returns.
        new File(data, "www").mkdir();
        write("www/index.html", "<html>paving</html>");
        ConfigUtil c = ConfigUtil.getInstance();
        c.setDisplayMode(false);
        c.setDisplayUrl("http://127.0.0.1:" + platform.getPort());
        c.setDisplayUserName("viewer");
        c.setDisplayPassword("secret");
        c.setDisplayTarget("ipad");
        PavingActivity_H a = main();
        // Set back straight after the start, which has already read false.
        c.setDisplayMode(true); // the next test's start shows the map again
        WebView web = a.findViewById(R.id.webview_bulldozer);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.map_guide).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_pluszoom_guide).getVisibility());
        choose(a, "", 0);
        work(a, "停止");
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is the display URL plus "/#/transit_nopass?" with name, password and target,
        // then the task's bidId 11, workzoneId 22, category 2, id 101, carId 7 and type 2.
        assertEquals("http://127.0.0.1:" + platform.getPort() + "/#/transit_nopass?name=viewer&password=secret&target=ipad"
                + "&bidId=11&workzoneId=22&category=2&id=101&carId=7&type=2", url);
        // The part after '#' is not sent over HTTP, so this fetches the root; its body must match
        // index.html.
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the whole stream a single token.
            assertEquals("<html>paving</html>", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    @Test
    public void ledLine() throws Exception {
        sensors();
        TestSupport.Pty led = pty();
        ConfigUtil c = ConfigUtil.getInstance();
        c.setLedTrans(DeviceTransEnum.SerialPort);
        c.setLedSerial(led.app, 9600, 0);
        c.setLedType(1);
        PavingActivity_H a = main();
        choose(a, "", 0);
        work(a, "停止");
        fixes(0, 4);
        // type 1, once a second: the speed (m/min) after "%disp1:0", the average temperature after "%disp4:0"
        StringBuilder got = new StringBuilder();
        // What the program writes to the LED line is read from the Pty's peer side.
        try (InputStream in = new FileInputStream(led.peer)) {
            assertTrue(TestSupport.waitFor(() -> {
                try {
                    // The buffer is sized to the bytes available now; with none, read returns 0
                    // and an empty string is appended.
                    byte[] buf = new byte[in.available()];
                    got.append(new String(buf, 0, in.read(buf), StandardCharsets.ISO_8859_1));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                // Worked: 1 m/s is 60.0 m/min, sent as "%disp1:060.0"; the average of 150 and 160
                // is 155.0, sent as "%disp4:0155.0". The second is searched for only after the
                // first one's position.
                return got.indexOf("%disp1:060.0") >= 0 && got.indexOf("%disp4:0155.0", got.indexOf("%disp1:060.0")) > 0;
            }, 8000));
        }
    }

    @Test
    public void switchesRestartWithNewSetting() throws Exception {
        PavingActivity_H a = main();
        // Read before the switches so the stored and applied values can be compared with their
        // opposites.
        boolean night = ConfigUtil.getInstance().getNight();
        boolean horizontal = ConfigUtil.getInstance().getDisplay();
        // The night switch's restart intent starts a SplashScreenActivity, which leads to the new
        // main screen b.
        PavingActivity_H b = TestSupport.main(Robolectric.buildActivity(SplashScreenActivity.class, crash(a, R.id.btn_night_guide)).setup().get());
        // Masks uiMode down to its night bits.
        int uiMode = b.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        assertEquals(!night, uiMode == Configuration.UI_MODE_NIGHT_YES);
        assertEquals(SplashScreenActivity.class.getName(), crash(b, R.id.btn_screen_guide).getComponent().getClassName());
        // Loads the stored properties afresh to see what the switches saved.
        CustomProperties stored = new CustomProperties();
        stored.load();
        assertEquals(String.valueOf(!night), stored.getProperty("night", null));
        assertEquals(String.valueOf(!horizontal), stored.getProperty("horizontion", null));
    }

    @Test
    public void menuOpensScreensAndExits() throws Exception {
        PavingActivity_H a = main();
        int[] buttons = {R.id.btn_project_DialogMenu, R.id.btn_calibration_DialogMenu, R.id.btn_setting_DialogMenu,
                R.id.btn_updata_DialogMenu, R.id.btn_import_DialogMenu};
        Class<?>[] screens = {ProjectManagerActivity.class, CalibrationActivity.class, SettingActivity.class,
                ResultQueryActivity.class, ProjectManagerActivity.class};
        // After the loop this holds the import button's intent, used at the end.
        Intent next = null;
        // Each pass opens the menu again; the project and import buttons both start
        // ProjectManagerActivity.
        for (int i = 0; i < buttons.length; i++) {
            menu(a).findViewById(buttons[i]).performClick();
            TestSupport.idle(50);
            next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        menu(a).findViewById(R.id.btn_exit_DialogMenu).performClick();
        TestSupport.idle(50);
        NoExit exit = new NoExit();
        // NoExit is installed only around the confirm and removed in finally, so later tests can
        // exit normally.
        System.setSecurityManager(exit);
        try {
            shown(a, DialogTip.class).findViewById(R.id.btn_confirm_EncoderDialog).performClick();
            assertTrue(TestSupport.waitFor(() -> exit.status != null, 5000));
        } finally {
            System.setSecurityManager(null);
        }
        // A confirmed exit asks for status 0 and finishes the activity.
        assertEquals(0, (int) exit.status);
        assertTrue(a.isFinishing());
        // 导入文件 opened the project screen on its route-file page
        ProjectManagerActivity imports = Robolectric.buildActivity(ProjectManagerActivity.class, next).setup().get();
        // The import intent opens the project screen with a visible RoadImportFragment.
        assertTrue(imports.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RoadImportFragment && f.isVisible()));
    }

    @Test
    public void emptyListRefusalsAndOrder() throws Exception {
        // An empty task list: working is refused and both lists of the task dialog are empty.
        write("tasks.json", "[]");
        PavingActivity_H a = main();
        a.findViewById(R.id.btn_work_mainActivity).performClick();
        toast("请先选择任务");
        a.findViewById(R.id.btn_task_guide).performClick();
        assertTrue(TestSupport.waitFor(() -> shown(a, DialogTaskList2.class) != null, 5000));
        View d = shown(a, DialogTaskList2.class);
        assertEquals(0, ((ListView) d.findViewById(R.id.lv_TaskList2)).getAdapter().getCount());
        assertEquals(0, ((ListView) d.findViewById(R.id.lv_TaskList)).getAdapter().getCount());
        d.findViewById(R.id.btn_close_tasklist).performClick();
        TestSupport.idle(100);
        // Restores the tasks and picks the second row.
        write("tasks.json", TestSupport.TASKS);
        choose(a, "", 1);
        // With the platform stopped every later request fails; each click's toast is checked in
        // this order.
        platform.stop();
        a.findViewById(R.id.btn_work_mainActivity).performClick();
        toast("加入任务失败");
        a.findViewById(R.id.btn_task_guide).performClick();
        toast("请先停止当前任务");
        work(a, "开始");
        toast("退出任务失败");
        a.findViewById(R.id.btn_task_guide).performClick();
        toast("加载失败");
    }

    /** Clicks the switch and confirms; hands the exception thrown to the crash handler; returns the restart it schedules. */
    private static Intent crash(PavingActivity_H a, int button) {
        a.findViewById(button).performClick();
        TestSupport.idle(50);
        IllegalStateException thrown = null;
        try {
            // Confirming the switch throws IllegalStateException out of the click; the test keeps
            // it.
            shown(a, DialogTip.class).findViewById(R.id.btn_confirm_EncoderDialog).performClick();
        } catch (IllegalStateException e) {
            thrown = e;
        }
        assertNotNull(thrown);
        NoExit exit = new NoExit();
        System.setSecurityManager(exit);
        try {
            // Passes the exception to the default handler as an uncaught one would be. The handler
            // asks for exit, which NoExit records as 1 and turns into the SecurityException caught
            // below.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), thrown);
        } catch (SecurityException expected) {
            // the handler ends the process once the restart is scheduled
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(1, (int) exit.status);
        AlarmManager alarms = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        // The restart is the intent saved in the PendingIntent of the next scheduled alarm.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // Clearing the alarms lets a second call in the same test find its own restart.
        shadowOf(alarms).getScheduledAlarms().clear();
        return restart;
    }

    /** Lets System.exit be asked for without ending the tests' JVM. */
    private static final class NoExit extends SecurityManager {
        /**
         * Volatile: set on whatever thread calls exit and read by the test thread.
         */
        volatile Integer status;

        /**
         * Allows every permission, so installing NoExit changes only what exit does.
         */
        @Override
        public void checkPermission(Permission perm) {
            // everything else is allowed
        }

        @Override
        public void checkExit(int status) {
            // Records the status, then throws so the JVM keeps running.
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    /** Starts the program and logs in at the platform stand-in if asked; returns the main screen. */
    private static PavingActivity_H main() {
        return TestSupport.main(TestSupport.launch());
    }

    private static View menu(PavingActivity_H a) {
        // The 50 ms idle lets the menu dialog show before it is looked up.
        a.findViewById(R.id.btn_menu_guide).performClick();
        TestSupport.idle(50);
        return shown(a, DialogMenu.class);
    }

    private static void toast(String text) {
        // The expected text is the failure message, so a timeout names the toast waited for.
        assertTrue(text, TestSupport.waitFor(() -> text.equals(TestSupport.lastToast()), 8000));
    }

    private static int icon(Activity a, int id) {
        // The resource id the drawable was created from, so icons compare by id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The texts of the list's rows, as its adapter makes them. */
    private static List<String> rows(Activity a, int id) {
        ListView lv = a.findViewById(id);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row's view is made fresh by the adapter, with no view to reuse.
            out.addAll(TestSupport.texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    private int points() {
        // Track points stored for task 101, its layer.
        return new SysTrackDaoImpl().queryCount(new SqlParam.Builder("SysTrack")
                .selection("CompactionLayer = ?", new String[]{"101"}).build());
    }

    private void write(String name, String text) throws IOException {
        // Overwrites the file in the data folder with UTF-8 text.
        Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Construction x (north), y (east) of fix i, as the board projects it. */
    private static double[] xy(int i) {
        // Same latitude, longitude 108 and height 45.25 as the sentences written by fixes().
        return Convertor.BLHtoxyh(LAT0 + i * STEP, 108, 45.25, 4, 0, 0, 0f, 0, 0, 0, 0, CoordObserverType.GPS1);
    }

    /** Appends RTK-fixed GGA sentences for seconds from..to-1 to the board's file. */
    private void fixes(int from, int to) throws IOException {
        // Worked for i = 61: time 100101.00, and latitude 30 degrees plus 61 × STEP × 60 ≈
        // 0.033017 minutes.
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            sb.append(String.format(Locale.US, "$GPGGA,10%02d%02d.00,30%011.8f,N,10800.00000000,E,4,12,0.8,45.25,M,0.0,M,1.0,0001\r\n",
                    i / 60, i % 60, i * STEP * 60));
        }
        // Appends, so the fixes already in the file stay and the new ones follow them.
        Files.write(nmea.toPath(), sb.toString().getBytes(StandardCharsets.US_ASCII), StandardOpenOption.APPEND);
    }

    /** A straight road due north in the database, K0+000 10 m behind fix 0, 2 m east of the board's line. */
    private static void road() {
        // Two rows, K0+0 and K0+100, 100 m apart northward, starting 10 m south of fix 0.
        for (int i = 0; i < 2; i++) {
            ContentValues cv = new ContentValues();
            cv.put("Mile", "K0+" + i * 100);
            cv.put("Cx", xy(0)[0] - 10 + i * 100);
            cv.put("Cy", xy(0)[1] + 2);
            // REPLACE strategy; the callback hands back this row's values.
            new RoadModelDaoImpl().insert(new SqlParam.Builder("Road").build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int index) {
                    return cv;
                }
            });
        }
    }

    /**
     * Temperature probes 1 and 2 (ABSD-01A) at 150 and 160 degrees, ultrasonic probes at 40 and 30 cm
     * with a calibration delta of 2, each on a serial line fed every 100 ms.
     */
    private void sensors() throws IOException {
        // Each Pty is kept in ptys so tearDown closes it.
        TestSupport.Pty temp = pty(), us1 = pty(), us2 = pty();
        ConfigUtil c = ConfigUtil.getInstance();
        c.setTemperatureTrans(DeviceTransEnum.SerialPort);
        c.setTemperatureSerial(temp.app, 9600, 0);
        c.setTemperatureType(0);
        c.setTemperatureAddress(2);
        c.setUltrasonicTrans(DeviceTransEnum.SerialPort);
        c.setUltrasonicSerial(us1.app, 9600, 0);
        c.setUltrasonicType(0);
        c.setUltrasonic2Trans(DeviceTransEnum.SerialPort);
        c.setUltrasonic2Serial(us2.app, 9600, 0);
        c.setUltrasonic2Type(0);
        c.setUltrasonicDlta(2);
        // One 18-byte frame holding two 9-byte replies: address 1 or 2, 3, 4, the float, then two
        // zero bytes.
        feed(temp, ByteBuffer.allocate(18).put(new byte[]{1, 3, 4}).putFloat(150f).putShort((short) 0)
                .put(new byte[]{2, 3, 4}).putFloat(160f).putShort((short) 0).array());
        // 500 gives (500 + 3500) / 100 = 40 cm and -500 gives 30 cm.
        feed(us1, ultrasonic(500));
        feed(us2, ultrasonic(-500));
    }

    /** A serial ultrasonic frame (0x06, CAN id 0x2A7, 8 data bytes) for (dlta + 3500) / 100 cm. */
    private static byte[] ultrasonic(int dlta) {
        // 1 + 1 + 4 + 1 + 2 + 5 = 14 bytes. The int puts 0x2A7 as 00 00 02 A7 in bytes 2..5, and
        // the short puts dlta big-endian in bytes 7..8.
        return ByteBuffer.allocate(14).put((byte) 0).put((byte) 6).putInt(0x2A7)
                .put((byte) 0).putShort((short) dlta).put(new byte[5]).array();
    }

    private TestSupport.Pty pty() throws IOException {
        ptys.add(new TestSupport.Pty());
        // Returns the Pty just added.
        return ptys.get(ptys.size() - 1);
    }

    private void feed(TestSupport.Pty p, byte[] frame) {
        Thread t = new Thread(() -> {
            // Opens the peer once and rewrites the same frame every 100 ms until feeding is
            // cleared; any failure ends the thread quietly.
            try (OutputStream out = new FileOutputStream(p.peer)) {
                while (feeding) {
                    out.write(frame);
                    Thread.sleep(100);
                }
            } catch (Exception ignored) {
                // the line closed with the test
            }
        });
        // Daemon, so a blocked writer cannot keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }
}
