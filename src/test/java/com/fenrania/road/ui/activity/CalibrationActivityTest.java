/*
 * Robolectric tests of the calibration screen. Each test opens one page of the screen's list by
 * row and keeps live readings coming through Feed threads, which write frames to a TestSupport.Pty
 * peer or append sentences to a file. It then types values, presses calculate and save, and checks
 * both what ConfigUtil holds and the readings the running components show afterwards.
 * ConfigUtil.getInstance() is shared across tests, so a test that points a transport at a serial
 * line switches it back in a finally block. That block runs after the feeds close and before the
 * Pty pairs close.
 */
package com.fenrania.road.ui.activity;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicState;
import com.tj.cn.commonutils.utils.byteHelper.Crc;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each calibration page: live values in, a value worked out and saved, and its component reading it back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CalibrationActivityTest {

    /**
     * Gives the speed test its GNSS file and the platform's folder; JUnit deletes both after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The activity last built by calibrate(); type(), text() and click() look their views up in
     * it, so calibrate() must have run first.
     */
    private CalibrationActivity calibration;

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void end() {
        TestSupport.closeAll();
    }

    /** Starts the app, opens calibration as the menu's intent does and picks row i of its list. */
    private void open(int row) {
        TestSupport.launch();
        calibrate(row);
    }

    /**
     * setup() takes the activity through create, start and resume. The item click passes the child
     * view at that position, and the 100 ms idle lets the chosen page settle before its views are
     * looked up.
     */
    private void calibrate(int row) {
        calibration = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        ListView list = calibration.findViewById(R.id.lv_calibration_table_cfg);
        list.performItemClick(list.getChildAt(row), row, row);
        TestSupport.idle(100);
    }

    /**
     * Sets the text without idling; the value is read only when a later click runs.
     */
    private void type(int field, String text) {
        ((EditText) calibration.findViewById(field)).setText(text);
    }

    private String text(int view) {
        return ((TextView) calibration.findViewById(view)).getText().toString();
    }

    /**
     * Idles 50 ms after the click so work posted by its handler has run before the test checks the
     * result.
     */
    private void click(int button) {
        calibration.findViewById(button).performClick();
        TestSupport.idle(50);
    }

    /** A save refused within 2 s of the page's creation is let through by waiting that long first. */
    private void save(int button) {
        // 2100 ms leaves a 100 ms margin over the two seconds.
        TestSupport.idle(2100);
        click(button);
    }

    @Test
    public void displaySavesTheWebPageOrTheMap() {
        open(0);
        // Each click on the switch flips the mode: one click makes the save store false, a second
        // makes it store true.
        click(R.id.rl_switch_display_fragment);
        type(R.id.et_url_displayFragment, "http://127.0.0.1/road");
        type(R.id.et_username_displayFragment, "alice");
        type(R.id.et_password_displayFragment, "pw");
        type(R.id.et_target_displayFragment, "paving");
        click(R.id.btn_save_displayFragment);
        ConfigUtil config = ConfigUtil.getInstance();
        assertFalse(config.getDisplayMode());
        assertEquals("http://127.0.0.1/road", config.getDisplayUrl());
        assertEquals("alice", config.getDisplayUserName());
        assertEquals("pw", config.getDisplayPassword());
        assertEquals("paving", config.getDisplayTarget());

        // The second save has no retyping, so the URL typed before is still stored beside the new
        // mode.
        click(R.id.rl_switch_display_fragment);
        click(R.id.btn_save_displayFragment);
        assertTrue(config.getDisplayMode());
        assertEquals("http://127.0.0.1/road", config.getDisplayUrl());
    }

    /** A serial frame of the ultrasonic probe (type 0): 0x06, CAN id 0x2A7, distance (d + 3500) / 100, state 0. */
    private static byte[] ultrasonic(float distance) {
        // Worked: distance 38 gives d = 3800 - 3500 = 300 = 0x012C, so the two data bytes are 0x01
        // and 0x2C. Distance 35 gives d = 0. Math.round keeps a product such as 38f * 100 from
        // truncating one below.
        int d = Math.round(distance * 100) - 3500;
        return new byte[]{0, 0x06, 0, 0, 0x02, (byte) 0xA7, 0, (byte) (d >> 8), (byte) d, 0, 0, 0, 0, 0};
    }

    @Test
    public void ultrasonicDeltaFilterAndModeSavedAndProbeOffsetsReadBack() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        try (TestSupport.Pty probe1 = new TestSupport.Pty(); TestSupport.Pty probe2 = new TestSupport.Pty()) {
            // The configured path is the Pty's app side with symbolic links resolved by
            // toRealPath.
            config.setUltrasonicSerial(new File(probe1.app).toPath().toRealPath().toString(), 115200, 0);
            config.setUltrasonicTrans(DeviceTransEnum.SerialPort);
            config.setUltrasonic2Serial(new File(probe2.app).toPath().toRealPath().toString(), 115200, 0);
            config.setUltrasonic2Trans(DeviceTransEnum.SerialPort);
            // Probe 1 reads 38 and probe 2 reads 35, each frame rewritten every 100 ms so the
            // components still get readings after the save.
            try (Feed f1 = new Feed(probe1.peer, false, () -> ultrasonic(38));
                 Feed f2 = new Feed(probe2.peer, false, () -> ultrasonic(35))) {
                // Row 2 is the ultrasonic page; the wait allows up to 10 s for both readings to
                // show with two decimals.
                open(2);
                assertTrue(TestSupport.waitFor(() -> text(R.id.tv_ultrasonic0_ultrasonic_fragment).equals("38.00")
                        && text(R.id.tv_ultrasonic1_ultrasonic_fragment).equals("35.00"), 10000));
                assertEquals(UltrasonicState.COMMON.getInfo(), text(R.id.tv_state0_ultrasonic_fragment));

                // a layer of 2 known under probe 2: delta = 38 - (35 + 2)
                type(R.id.et_currentDepth_ultrasonic_fragment, "2");
                // The worked delta appears in its field with three decimals.
                click(R.id.btn_calibration_ultrasonic_fragment);
                assertEquals("1.000", text(R.id.et_calibration_ultrasonic_fragment));
                // Offsets 0.5 and -0.25 are checked after the save as 38 + 0.5 = 38.50 and 35 -
                // 0.25 = 34.75 on the display.
                type(R.id.et_calibration0_ultrasonic_fragment, "0.5");
                type(R.id.et_calibration1_ultrasonic_fragment, "-0.25");
                type(R.id.et_pool_ultrasonic_fragment, "4");
                type(R.id.et_windows_ultrasonic_fragment, "2");
                ((NiceSpinner) calibration.findViewById(R.id.ns_ultrasonic_fragment)).setSelectedIndex(1);
                type(R.id.et_target_ultrasonic_fragment, "10");
                type(R.id.et_offset_ultrasonic_fragment, "1");
                // Everything typed above, the spinner's index 1 and the calculated delta go into
                // one save, checked field by field below.
                save(R.id.btn_ultrasonic_fragment);

                // The delta saved is the 1.000 the calculate button left in its field.
                assertEquals(1.0f, config.getUltrasonicDlta(), 1e-6);
                assertEquals(4, config.getUltrasonicFilterPool());
                assertEquals(2, config.getUltrasonicFilterWindows());
                assertEquals(1, config.getUltrasonicMode());
                assertEquals(10f, config.getUltrasonicTarget(), 1e-6);
                assertEquals(1f, config.getUltrasonicOffset(), 1e-6);
                // each probe's component applies its new offset to the next readings
                assertTrue(TestSupport.waitFor(() -> text(R.id.tv_ultrasonic0_ultrasonic_fragment).equals("38.50")
                        && text(R.id.tv_ultrasonic1_ultrasonic_fragment).equals("34.75"), 10000));
            } finally {
                // Sets both transports to CLOSE and runs each server's init again with that
                // setting in place.
                config.setUltrasonicTrans(DeviceTransEnum.CLOSE);
                config.setUltrasonic2Trans(DeviceTransEnum.CLOSE);
                CanBus.Instance().getSsm().initUltrasonicServer();
                CanBus.Instance().getSsm().initUltrasonic2Server();
            }
        }
    }

    /** An FST600-400 reply: address, 0x03, 4 bytes, the float, CRC-16 (low byte first). */
    private static byte[] temperature(int address, float value) {
        // Byte layout: the address is at 0, 3 at 1, 4 at 2, and the float at 3..6 in ByteBuffer's
        // default big-endian order. The CRC goes in 7..8, computed over the first seven bytes
        // only.
        byte[] frame = ByteBuffer.allocate(9).put((byte) address).put((byte) 3).put((byte) 4).putFloat(value).array();
        byte[] content = new byte[7];
        System.arraycopy(frame, 0, content, 0, 7);
        System.arraycopy(Crc.getCRC(content, false), 0, frame, 7, 2);
        return frame;
    }

    @Test
    public void temperatureScalesFromATargetSavedAndReadBack() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        try (TestSupport.Pty line = new TestSupport.Pty()) {
            config.setTemperatureSerial(new File(line.app).toPath().toRealPath().toString(), 9600, 0);
            config.setTemperatureType(1);
            config.setTemperatureAddress(3);
            config.setTemperatureActive(1);
            config.setTemperatureTrans(DeviceTransEnum.SerialPort);
            AtomicInteger next = new AtomicInteger();
            // next.getAndIncrement() % 3 + 1 cycles the address 1, 2, 3, 1, ..., one probe per 100
            // ms frame, each reporting 20.
            try (Feed probes = new Feed(line.peer, false, () -> temperature(next.getAndIncrement() % 3 + 1, 20f))) {
                // Row 3 is the temperature page; all three probe rows must show 20.00.
                open(3);
                int[] shown = {R.id.tv_temperature1_temperature_fragment, R.id.tv_temperature2_temperature_fragment,
                        R.id.tv_temperature3_temperature_fragment};
                assertTrue(TestSupport.waitFor(() -> text(shown[0]).equals("20.00") && text(shown[1]).equals("20.00")
                        && text(shown[2]).equals("20.00"), 10000));

                type(R.id.et_target_temperature_fragment, "25");
                // Each factor is target / reading = 25 / 20 = 1.25; probes 1 and 3 are checked.
                click(R.id.btn_caculate_fragment);
                assertEquals("1.25", text(R.id.et_calibration1_temperature_fragment));
                assertEquals("1.25", text(R.id.et_calibration3_temperature_fragment));
                type(R.id.et_min_temperature_fragment, "0");
                type(R.id.et_max_temperature_fragment, "300");
                type(R.id.et_pool_temperature_fragment, "4");
                type(R.id.et_windows_temperature_fragment, "2");
                ((NiceSpinner) calibration.findViewById(R.id.ns_output_temperature_fragment)).setSelectedIndex(2);
                // Min and max are stored as the strings typed, and spinner index 2 is stored as
                // output type 2.
                save(R.id.btn_temperature_fragment);

                assertEquals("0", config.getTemperatureMin());
                assertEquals("300", config.getTemperatureMax());
                assertEquals(4, config.getTemperatureFilterPool());
                assertEquals(2, config.getTemperatureFilterWindows());
                assertEquals(2, config.getTemperatureOutputType());
                // the component scales the next readings of every probe
                assertTrue(TestSupport.waitFor(() -> text(shown[0]).equals("25.00") && text(shown[1]).equals("25.00")
                        && text(shown[2]).equals("25.00"), 10000));
            } finally {
                // Closes the temperature transport and rebuilds its server before the Pty closes.
                config.setTemperatureTrans(DeviceTransEnum.CLOSE);
                CanBus.Instance().getSsm().initTemperatureServer();
            }
        }
    }

    @Test
    public void speedThresholdFromTargetSavedAndReadBackByTheWorkSession() throws Exception {
        // The board file starts empty and Feed appends to it.
        File board = tmp.newFile("board.nmea");
        PlatformServer platform = TestSupport.platform(tmp.newFolder(), "");
        ConfigUtil config = ConfigUtil.getInstance();
        config.setGnssTrans(DeviceTransEnum.File);
        // GNSS is read from the file rather than a serial line.
        config.setGnssSerial(board.getPath(), 20, 0, 0);
        // one RTK fix a second, 0.0006' of latitude further north each: 1.10574 m/s, 66.34 m/min
        AtomicInteger second = new AtomicInteger();
        // Append mode makes the file grow by one sentence every 100 ms. The sentence time still
        // advances one second per sentence, so the computed speed is per second of fix time.
        try (Feed gnss = new Feed(board.getPath(), true, () -> {
            int s = second.getAndIncrement();
            // Worked for s = 75: time 000115.00, since s / 60 = 1 and s % 60 = 15. Latitude is 0
            // degrees plus 75 × 0.0006 = 0.045 minutes, written 0000.045000. Longitude is 108
            // degrees 00 minutes east, fix quality 4, 12 satellites.
            String body = String.format(Locale.US, "GPGGA,00%02d%02d.00,00%09.6f,N,10800.000000,E,4,12,0.8,50.000,M,0.000,M,1.0,0001",
                    s / 60, s % 60, s * 0.0006);
            // NMEA checksum: the XOR of every character between '$' and '*', written as two
            // upper-case hex digits.
            int sum = 0;
            for (char c : body.toCharArray()) {
                sum ^= c;
            }
            return String.format("$%s*%02X\r\n", body, sum).getBytes(StandardCharsets.US_ASCII);
        })) {
            // work on a task from the main screen, the calibration opened as the menu's intent does
            PavingActivity_H main = TestSupport.startWork(TestSupport.launch());
            // Row 5 is the speed page, opened over the working main screen so the session supplies
            // current speeds.
            calibrate(5);
            assertTrue(TestSupport.waitFor(() -> text(R.id.et_current_mould_fragment).equals("66.34"), 10000));

            type(R.id.et_target_mould_fragment, "80");
            // Threshold = target - current = 80 - 66.34 = 13.66.
            click(R.id.btn_caculate_mould_fragment);
            assertEquals("13.66", text(R.id.et_threshold_mould_fragment));
            type(R.id.et_maxSpeed_mould_fragment, "90");
            type(R.id.et_maxSamping_mould_fragment, "0.5");
            click(R.id.btn_save_mould_fragment);

            // Speeds are stored as m/min × 60 / 1000: threshold 13.66 becomes 0.8196 and max 90
            // becomes 5.4. Sampling 0.5 is stored unchanged.
            assertEquals(13.66f * 60 / 1000, config.getSpeedThreashold(), 1e-6);
            assertEquals(90f * 60 / 1000, config.getSpeedMax(), 1e-6);
            assertEquals(0.5f, config.getSampingMax(), 1e-6);
            // the session's assembly adds the new threshold to the speeds it works out
            assertTrue(TestSupport.waitFor(() -> text(R.id.et_current_mould_fragment).equals("80.00"), 10000));
            // Clicks the main screen's work button until it reads "开始", ending the session the
            // test started.
            TestSupport.work(main, "开始");
        } finally {
            platform.stop();
            SysOperator.checkOut();
        }
    }

    @Test
    public void speedSettingsThatAreNoNumberRefused() {
        // Without a number in one field the save is refused with the toast. After the threshold is
        // fixed, "-" in the sampling field is refused the same way, so each field is checked on
        // its own.
        open(5);
        type(R.id.et_threshold_mould_fragment, "-");
        type(R.id.et_maxSpeed_mould_fragment, "90");
        type(R.id.et_maxSamping_mould_fragment, "0.5");
        click(R.id.btn_save_mould_fragment);
        assertEquals("数值格式不正确", TestSupport.lastToast());
        type(R.id.et_threshold_mould_fragment, "10");
        type(R.id.et_maxSamping_mould_fragment, "-");
        click(R.id.btn_save_mould_fragment);
        assertEquals("数值格式不正确", TestSupport.lastToast());
    }

    /** Writes the next bytes to a device or file every 100 ms until closed. */
    private static final class Feed implements AutoCloseable {
        /**
         * Runs the write loop so the test thread only starts and stops it.
         */
        private final Thread thread;
        /**
         * Volatile so the writer thread sees close() clearing it.
         */
        private volatile boolean on = true;

        Feed(String path, boolean append, Supplier<byte[]> next) {
            thread = new Thread(() -> {
                // A Pty peer is opened with append false; the GNSS file with append true, so
                // earlier sentences stay.
                try (FileOutputStream out = new FileOutputStream(path, append)) {
                    while (on) {
                        out.write(next.get());
                        out.flush();
                        // A flush after each write puts the frame on the line before the 100 ms
                        // pause.
                        Thread.sleep(100);
                    }
                } catch (IOException | InterruptedException e) {
                    // the peer went away
                }
            });
            // Daemon, so a writer still blocked in a write cannot keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void close() throws InterruptedException {
            on = false;
            // Waits at most one second; a writer blocked in write() may outlive close().
            thread.join(1000);
        }
    }
}
