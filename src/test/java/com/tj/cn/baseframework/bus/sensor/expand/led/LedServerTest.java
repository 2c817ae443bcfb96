/*
 * Tests that refreshing the LED board writes the frame its configured type calls for, captured
 * from the pseudo-terminal. Only the LED server is built, with initLedServer rather than opening
 * the whole bus. Type 0 should produce a Modbus register write. After the type is set to 2,
 * initLedServer runs again and the server is fetched anew; that server should send a framed GB2312
 * text line. Both writes land in one receive buffer, so the second frame is compared from byte 17
 * on.
 */
package com.tj.cn.baseframework.bus.sensor.expand.led;

import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.byteHelper.Crc;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * The LED board over serial gets the frame its type asks for: a Modbus float write, or a text line.
 */
@RunWith(RobolectricTestRunner.class)
public class LedServerTest {

    @Test
    public void refreshWritesTheFrameOfItsType() throws Exception {
        try (TestSupport.Pty pty = new TestSupport.Pty()) {
            // Captures every byte the app writes to the terminal, read back through received().
            pty.listen();
            ConfigUtil config = ConfigUtil.getInstance();
            config.setLedTrans(DeviceTransEnum.SerialPort);
            config.setLedSerial(pty.app, 9600, 0);
            config.setLedType(0);
            CanBus.Instance().getSsm().initLedServer();
            LedServer led = CanBus.Instance().getSsm().get("SSM_LED");
            assertTrue(TestSupport.waitFor(() -> led.getDevice("LED").getClient().isConnection(), 5000));

            // The Modbus frame and the text line below both place 150 as the temperature and 12.5
            // as the speed.
            led.refreshLed(150f, 12.5f);
            // write of registers 0x000A..0x000D of slave 1: the speed, then the temperature
            byte[] modbus = ByteBuffer.allocate(17).put(new byte[]{1, 0x10, 0, 0x0A, 0, 4, 8}).putFloat(12.5f).putFloat(150f).array();
            // The CRC covers the first 15 bytes and fills bytes 15 and 16.
            System.arraycopy(Crc.getCRC(Arrays.copyOf(modbus, 15), false), 0, modbus, 15, 2);
            assertTrue(TestSupport.waitFor(() -> pty.received().length >= 17, 5000));
            assertArrayEquals(modbus, pty.received());

            // the type changed on the LED settings screen to a text board
            config.setLedType(2);
            // initLedServer rebuilds the server from the new type, so the object is fetched again
            // instead of reusing `led`.
            CanBus.Instance().getSsm().initLedServer();
            LedServer text = CanBus.Instance().getSsm().get("SSM_LED");
            assertTrue(TestSupport.waitFor(() -> text.getDevice("LED").getClient().isConnection(), 5000));
            text.refreshLed(150f, 12.5f);
            // In GB2312 each of the seven Chinese characters takes two bytes and the ten ASCII
            // characters one, so 14 + 10 = 24 bytes.
            byte[] line = "速度12.5米/分温度150.0度".getBytes(Charset.forName("gb2312"));
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(new byte[]{0x55, (byte) 0xAA, 0, 0, 1, 1, 0, (byte) 0xD9, 0, 0, 0, 0});
            // the length of marker and text (8 + 24 = 32), twice, its bytes in the order 2, 3, 0, 1
            frame.write(new byte[]{0, 0, 32, 0, 0, 0, 32, 0});
            frame.write(new byte[]{0x25, 0x64, 0x69, 0x73, 0x70, 0x30, 0x3A, 0x31});
            frame.write(line);
            // Two zero bytes and a line end close the frame.
            frame.write(new byte[]{0, 0, 0x0D, 0x0A});
            assertTrue(TestSupport.waitFor(() -> pty.received().length >= 17 + frame.size(), 5000));
            // The first 17 received bytes are the earlier Modbus write, so only what follows them
            // is compared.
            assertArrayEquals(frame.toByteArray(), Arrays.copyOfRange(pty.received(), 17, pty.received().length));
        }
    }
}
