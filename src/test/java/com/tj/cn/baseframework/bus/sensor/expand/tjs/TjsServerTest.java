/*
 * Tests the TJS sensor on a pseudo-terminal, with the test sending frames and checking what the
 * app answers and publishes. Before TJS is configured, GNSS is set to read from a temporary file,
 * the bus is opened and a mould observer is bound. TJS is then configured and started with
 * initTjsServer. The handshake must run in order: a ready frame, then a key frame, each answered
 * by the app. After that, data and raw frames carry ASCII digits XORed with the key. Appending a
 * GGA line to the file then makes the mould publish a track carrying the TJS frequency and
 * amplitude.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.WorkShopTest;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.TjsMessageType;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The TJS sensor over serial: the key handshake, then a data frame decoded with the key into the
 * subject's values, which also reach the mould when the TJS settings are saved after start.
 */
@RunWith(RobolectricTestRunner.class)
public class TjsServerTest {

    /**
     * Every frame is "#TJS", one type byte, the content and a CR LF; frames with empty content are
     * the handshake messages.
     */
    private static byte[] frame(int type, byte... content) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write('#'); b.write('T'); b.write('J'); b.write('S'); b.write(type);
        b.write(content, 0, content.length);
        b.write('\r'); b.write('\n');
        return b.toByteArray();
    }

    /**
     * Only the tail is compared, so earlier replies in the buffer do not matter.
     */
    private static boolean endsWith(byte[] got, byte[] tail) {
        return got.length >= tail.length && Arrays.equals(Arrays.copyOfRange(got, got.length - tail.length, got.length), tail);
    }

    @Test
    public void dataFrameDecodedWithKeyReachesSubjectAndMould() throws Exception {
        // The GNSS source is a file that stays empty until a GGA line is appended at the end of
        // the test, which is what triggers the mould track.
        File nmea = File.createTempFile("board", ".nmea");
        ConfigUtil config = ConfigUtil.getInstance();
        config.setGnssTrans(DeviceTransEnum.File);
        config.setGnssSerial(nmea.getPath(), 20, 0, 0);
        CanBus.Instance().open();
        List<MouldTrack> moulds = new CopyOnWriteArrayList<>();
        CanBus.Instance().getMould().getMould().bindSubject("test", new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack data) {
                moulds.add(data);
            }
        });

        try (TestSupport.Pty pty = new TestSupport.Pty()) {
            pty.listen();
            // saved on the TJS settings screen after start
            config.setTjsTrans(DeviceTransEnum.SerialPort);
            config.setTjsSerial(pty.app, 115200, 0);
            config.setTjsType(0);
            // TJS is started by itself after the bus is already open, like settings saved after
            // start.
            CanBus.Instance().getSsm().initTjsServer();
            TjsServer tjs = CanBus.Instance().getSsm().get("SSM_TJS");
            List<TjsMessageType> states = new CopyOnWriteArrayList<>();
            List<float[]> values = new CopyOnWriteArrayList<>();
            tjs.bindSubject("test", new TjsObserver() {
                @Override
                public void notifyTJSValue(float frequency, float amplitude, float vcv, float acc) {
                    values.add(new float[]{frequency, amplitude, vcv, acc});
                }

                @Override
                public void notifyTJSState(TjsMessageType state) {
                    states.add(state);
                }
            });
            assertTrue(TestSupport.waitFor(() -> tjs.getDevice("TJS").getClient().isConnection(), 5000));

            pty.write(frame(0x31));
            // The app answers the ready frame 0x31 with 0x41; the key is sent only after that
            // answer.
            assertTrue(TestSupport.waitFor(() -> endsWith(pty.received(), frame(0x41)), 5000));
            byte key = 0x5A;
            pty.write(frame(0x32, key));
            // 0x42 acknowledges the key frame, after which data frames are decoded with it.
            assertTrue(TestSupport.waitFor(() -> endsWith(pty.received(), frame(0x42)), 5000));
            // frequency 123.4, vcv 567, acceleration 0.89, amplitude 3.21, each digit xor the key
            byte[] digits = "1234056700890321".getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < digits.length; i++) {
                // XOR with the key twice restores the byte, so the app recovers the digits by
                // XORing each one with the key.
                digits[i] ^= key;
            }
            pty.write(frame(0x33, digits));
            assertTrue(TestSupport.waitFor(() -> !values.isEmpty(), 5000));
            // The digit groups 1234, 0567, 0089 and 0321 give 123.4, 567, 0.89 and 3.21; the
            // observer takes them as frequency, amplitude, vcv and acceleration, hence {123.4,
            // 3.21, 567, 0.89}.
            assertArrayEquals(new float[]{123.4f, 3.21f, 567f, 0.89f}, values.get(0), 1e-4f);
            // One state per accepted frame, in the order the handshake and data arrived.
            assertEquals(Arrays.asList(TjsMessageType.Ready, TjsMessageType.Key, TjsMessageType.Data), states);

            try (FileOutputStream out = new FileOutputStream(nmea, true)) {
                out.write(WorkShopTest.gga(0, 0).getBytes(StandardCharsets.US_ASCII));
            }
            // The mould track is built only when the GGA line arrives, and it carries the TJS
            // values already received.
            assertTrue(TestSupport.waitFor(() -> !moulds.isEmpty(), 5000));
            assertEquals(123.4f, moulds.get(0).getFre(), 1e-4f);
            assertEquals(3.21f, moulds.get(0).getAmp(), 1e-4f);

            // a raw frame: four accelerations, each with one decimal place
            byte[] raw = "1234567801230045".getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < raw.length; i++) {
                raw[i] ^= key;
            }
            // Type 0x35 is the raw frame, decoded with the same key.
            pty.write(frame(0x35, raw));
            assertTrue(TestSupport.waitFor(() -> values.size() > 1, 5000));
            // Groups 1234, 5678, 0123 and 0045 give 123.4, 567.8, 12.3 and 4.5; the fourth lands
            // in the amplitude slot, hence {123.4, 4.5, 567.8, 12.3}.
            assertArrayEquals(new float[]{123.4f, 4.5f, 567.8f, 12.3f}, values.get(values.size() - 1), 1e-3f);
        }
    }
}
