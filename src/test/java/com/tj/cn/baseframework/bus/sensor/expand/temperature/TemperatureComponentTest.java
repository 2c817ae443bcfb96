/*
 * Tests the Modbus temperature probes on a pseudo-terminal, where the test plays the probe. It
 * waits until the app's poll for slave 1 appears, then answers with a register reply built by
 * reply(). The observer folds id and value into one float as id·1000 + temperature. The first test
 * covers a threshold reload and a switch of probe type, which rebuilds the component; the new
 * component needs the observer bound again. The second test checks that a configured min/max range
 * does not overwrite the real probe's reading with 0.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.byteHelper.Crc;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Both Modbus temperature probes over serial: the app polls each address, the reply's float is the
 * temperature the subject publishes.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureComponentTest {

    /** Modbus RTU read of 2 registers from slave 1; its CRC is the well-known C4 0B. */
    private static final byte[] POLL_1 = {0x01, 0x03, 0x00, 0x00, 0x00, 0x02, (byte) 0xC4, 0x0B};

    /**
     * Slave, function 3, byte count 4, then the float in big-endian order and the two CRC bytes; a
     * bad CRC adds one to the second CRC byte so it no longer matches.
     */
    private static byte[] reply(int slave, float value, boolean goodCrc) {
        byte[] body = ByteBuffer.allocate(7).put((byte) slave).put((byte) 0x03).put((byte) 4).putFloat(value).array();
        byte[] crc = Crc.getCRC(body, false);
        byte[] frame = Arrays.copyOf(body, 9);
        frame[7] = crc[0];
        frame[8] = (byte) (goodCrc ? crc[1] : crc[1] + 1);
        return frame;
    }

    /**
     * Slides an eight-byte window over the received bytes from `from`, so polls sent before that
     * offset are ignored.
     */
    private static boolean polled(TestSupport.Pty pty, int from) {
        byte[] got = pty.received();
        for (int i = from; i + POLL_1.length <= got.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(got, i, i + POLL_1.length), POLL_1)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pollRepliesOfBothTypesBecomeTemperatures() throws Exception {
        try (TestSupport.Pty pty = new TestSupport.Pty()) {
            pty.listen();
            ConfigUtil config = ConfigUtil.getInstance();
            config.setTemperatureTrans(DeviceTransEnum.SerialPort);
            config.setTemperatureSerial(pty.app, 9600, 0);
            config.setTemperatureType(0);           // ABSD-01A
            // Address 1 matches the slave id in POLL_1 and in the replies.
            config.setTemperatureAddress(1);
            CanBus.Instance().open();
            List<Float> values = new CopyOnWriteArrayList<>();
            TemperatureObserver observer = new TemperatureObserver() {
                @Override
                public void notifyTemperature(int id, float temperature) {
                    values.add(id * 1000 + temperature);
                }
            };
            TemperatureComponent absd = CanBus.Instance().getSsm().get("SSM_TEMPERATURE");
            absd.bindSubject("test", observer);

            assertTrue(TestSupport.waitFor(() -> polled(pty, 0), 5000));
            pty.write(reply(1, 25.5f, true));
            assertTrue(TestSupport.waitFor(() -> values.size() == 1, 5000));
            // Id 1 and 25.5 fold to 1·1000 + 25.5 = 1025.5.
            assertEquals(1025.5f, values.get(0), 1e-3f);
            // the settings screen reloads the thresholds; an uncalibrated probe still reads its value
            absd.threashold();
            pty.write(reply(1, 25.5f, true));
            assertTrue(TestSupport.waitFor(() -> values.size() == 2, 5000));
            assertEquals(1025.5f, values.get(1), 1e-3f);

            // the type changed to FST600-400 on the settings screen: its replies carry a checked CRC
            config.setTemperatureType(1);
            // Rebuilding creates a new component, so the observer bound to the old one must be
            // bound again to this one.
            CanBus.Instance().getSsm().initTemperatureServer();
            TemperatureComponent fst = CanBus.Instance().getSsm().get("SSM_TEMPERATURE");
            fst.bindSubject("test", observer);
            // Only polls after this offset count, so that the old component's earlier polls cannot
            // satisfy the wait.
            int seen = pty.received().length;
            assertTrue(TestSupport.waitFor(() -> polled(pty, seen), 5000));
            // The reply with the corrupt CRC is written first; it must be dropped, leaving only
            // the 62.75 reply to arrive as 1062.75.
            pty.write(reply(1, 61.25f, false));
            pty.write(reply(1, 62.75f, true));
            assertTrue(TestSupport.waitFor(() -> values.size() == 3, 5000));
            // Extra time after the third value, so that a reading from the bad reply would appear
            // before the count is checked.
            TestSupport.sleep(200);
            assertEquals(3, values.size());
            assertEquals(1062.75f, values.get(2), 1e-3f);
        }
    }

    @Test
    public void probeKeepsItsValueWhileTheSimulatedRangeRuns() throws Exception {
        try (TestSupport.Pty pty = new TestSupport.Pty()) {
            pty.listen();
            ConfigUtil config = ConfigUtil.getInstance();
            config.setTemperatureTrans(DeviceTransEnum.SerialPort);
            config.setTemperatureSerial(pty.app, 9600, 0);
            config.setTemperatureType(0);
            config.setTemperatureAddress(1);
            // a range saved on the settings screen starts the simulated readings of ids 1 to 3
            config.setTemperatureMin("20");
            config.setTemperatureMax("30");
            CanBus.Instance().open();
            List<Float> values = new CopyOnWriteArrayList<>();
            TemperatureComponent absd = CanBus.Instance().getSsm().get("SSM_TEMPERATURE");
            absd.bindSubject("test", new TemperatureObserver() {
                @Override
                public void notifyTemperature(int id, float temperature) {
                    values.add(id * 1000 + temperature);
                }
            });
            assertTrue(TestSupport.waitFor(() -> polled(pty, 0), 5000));
            pty.write(reply(1, 25.5f, true));
            // the probe's 25.5 is never reported as 0
            assertFalse(TestSupport.waitFor(() -> values.contains(1000f), 2000));
            // The minimum goes back to "0" and threashold() reloads it while the component is
            // still running.
            config.setTemperatureMin("0");
            absd.threashold();
        }
    }
}
