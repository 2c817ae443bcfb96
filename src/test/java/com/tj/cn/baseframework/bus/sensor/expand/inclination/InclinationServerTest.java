/*
 * Tests that an inclinometer frame written to a pseudo-terminal reaches the observer as X, Y, Z
 * and a slope, and that clearing zero re-levels the readings. The angle settings are made on the
 * ConfigUtil singleton before the bus opens. The server is looked up as "SSM_INCLINATION" and the
 * observer is bound before any frame is sent. After clearZero, the next frame is reported relative
 * to the tilt that was current when zero was cleared.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * The PMTS485 inclinometer over serial, started with the bus: its 18-byte frame becomes the tilt
 * and slope the subject publishes; clearing zero makes the current tilt the new level.
 */
@RunWith(RobolectricTestRunner.class)
public class InclinationServerTest {

    /** 0x4A, then X and Y as little-endian floats at bytes 8 and 12. */
    private static byte[] frame(float x, float y) {
        // Every byte other than the lead byte and the two floats stays zero in the 18-byte buffer.
        return ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put(0, (byte) 0x4A).putFloat(8, x).putFloat(12, y).array();
    }

    @Test
    public void frameBecomesTiltAndClearZeroLevelsIt() throws Exception {
        try (TestSupport.Pty pty = new TestSupport.Pty()) {
            ConfigUtil config = ConfigUtil.getInstance();
            config.setAngleTrans(DeviceTransEnum.SerialPort);
            config.setAngleSerial(pty.app, 9600);
            config.setAngleType(0);
            CanBus.Instance().open();
            InclinationServer inclination = CanBus.Instance().getSsm().get("SSM_INCLINATION");
            List<float[]> angles = new CopyOnWriteArrayList<>();
            inclination.bindSubject("test", new InclinationObserver() {
                @Override
                public void notifyAngle(float x, float y, float z, float verticality) {
                    angles.add(new float[]{x, y, z, verticality});
                }
            });
            // Frames are written only once the serial client is connected.
            assertTrue(TestSupport.waitFor(() -> inclination.getDevice("INCLINATION").getClient().isConnection(), 5000));

            pty.write(frame(3f, 4f));
            assertTrue(TestSupport.waitFor(() -> angles.size() == 1, 5000));
            // slope in percent: 100 * sqrt(tan²3° + tan²4°)
            assertArrayEquals(new float[]{3f, 4f, 0f, 8.7386f}, angles.get(0), 1e-3f);

            inclination.clearZero();
            // Read without waiting, so clearZero must already have published the all-zero reading
            // by the time it returns.
            assertArrayEquals(new float[]{0f, 0f, 0f, 0f}, angles.get(1), 1e-6f);
            pty.write(frame(3.5f, 4f));
            assertTrue(TestSupport.waitFor(() -> angles.size() == 3, 5000));
            // Relative to the 3°, 4° level the new frame is 0.5°, 0°, so the slope is 100·tan 0.5°
            // ≈ 0.8727.
            assertArrayEquals(new float[]{0.5f, 0f, 0f, 0.8727f}, angles.get(2), 1e-3f);
        }
    }
}
