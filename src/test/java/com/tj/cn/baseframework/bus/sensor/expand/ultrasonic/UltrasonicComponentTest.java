/*
 * Checks that ultrasonic probe frames reach a bound observer as depth readings, first over a
 * pseudo-terminal serial link and then over a local socket that plays the CAN service. Each test
 * sets ConfigUtil first and only then calls the matching init on the shared SSM, fetches the
 * component by its key, binds a collecting observer and feeds raw frames. Readings and values are
 * compared as whole strings, so any extra or reordered callback fails the test.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import com.fenrania.road.TestSupport;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The ultrasonic probe's 0x2A7 frame, over serial and over the shared CAN bus, becomes the depth
 * its subject publishes: (signed bytes 1-2 + 3500) / 100.
 */
@RunWith(RobolectricTestRunner.class)
public class UltrasonicComponentTest {

    /** "id:value:state" of each reading, and "id:value" of the normal ones. */
    private static UltrasonicObserver collect(List<String> readings, List<String> values) {
        // Every reading goes to readings, whatever its state, while values is fed only by the
        // value callback; this is how the first test tells a normal reading from an error one.
        return new UltrasonicObserver() {
            @Override
            public void notifyUltrasonic(int id, float value, UltrasonicState state) {
                readings.add(id + ":" + value + ":" + state);
            }

            @Override
            public void notifyUltrasonicValue(int id, float value) {
                values.add(id + ":" + value);
            }
        };
    }

    @Test
    public void serialFrameBecomesDepth() throws Exception {
        try (TestSupport.Pty pty = new TestSupport.Pty()) {
            ConfigUtil config = ConfigUtil.getInstance();
            config.setUltrasonicTrans(DeviceTransEnum.SerialPort);
            // pty.app is the path handed to the app, at 115200 baud; the test writes its frames
            // through pty itself.
            config.setUltrasonicSerial(pty.app, 115200, 0);
            config.setUltrasonicType(0);
            CanBus.Instance().getSsm().initUltrasonicServer();
            UltrasonicComponent ultrasonic = CanBus.Instance().getSsm().get("SSM_ULTRASONIC");
            // These are thread-safe lists because the callbacks may run off the test thread while
            // waitFor polls their sizes.
            List<String> readings = new CopyOnWriteArrayList<>();
            List<String> values = new CopyOnWriteArrayList<>();
            ultrasonic.bindSubject("test", collect(readings, values));
            // Frames are written only once the serial client reports a connection, so none are
            // sent before the app is reading the port.
            assertTrue(TestSupport.waitFor(() -> ultrasonic.getDevice("ULTRASONIC").getClient().isConnection(), 5000));

            // 0x06, CAN id 0x2A7, 8 data bytes: 0x012C = 300 -> 38.0, state 0 (normal)
            pty.write(new byte[]{0x06, 0, 0, 0x02, (byte) 0xA7, 0, 0x01, 0x2C, 0, 0, 0, 0, 0});
            // Waiting for the first reading before sending the second keeps their order fixed for
            // the string comparison below.
            assertTrue(TestSupport.waitFor(() -> readings.size() == 1, 5000));
            // the same reading with an error state is reported but is no depth
            pty.write(new byte[]{0x06, 0, 0, 0x02, (byte) 0xA7, 0, 0x01, 0x2C, 0, 0x03, 0, 0, 0});
            assertTrue(TestSupport.waitFor(() -> readings.size() == 2, 5000));
            // The second frame differs only in data byte 4, which is 3 instead of 0. It still
            // yields 38.0 in readings, now with state ERROR, but adds nothing to values; id 0 is
            // the first probe.
            assertEquals("[0:38.0:COMMON, 0:38.0:ERROR]", readings.toString());
            assertEquals("[0:38.0]", values.toString());
        }
    }

    @Test
    public void canFrameOnSharedBusBecomesDepth() throws Exception {
        // Port 0 picks a free port, and the socket listens only on loopback.
        try (ServerSocket service = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // the tablet's CAN service, as the cpdevice stand-in reaches it
            System.setProperty("cpcomm.can", "127.0.0.1:" + service.getLocalPort());
            // With this timeout, accept below fails after 5 s instead of hanging if the app never
            // connects.
            service.setSoTimeout(5000);
            ConfigUtil config = ConfigUtil.getInstance();
            config.setCanTrans(DeviceTransEnum.CAN);
            config.setCanSerial("0", 250000);
            config.setPadType(1);
            // The property must be set before this init so the CAN link dials the local socket;
            // the first line the link sends is the baud-rate command checked below.
            CanBus.Instance().getSsm().initCanInitServer();
            try (Socket can = service.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(can.getInputStream(), StandardCharsets.US_ASCII));
                assertEquals("baudrate 250000 250000", in.readLine());
                // the second probe on CAN, as its settings screen copies the CAN connection
                config.setUltrasonic2Trans(DeviceTransEnum.CAN);
                config.setUltrasonic2Serial("0", 250000, 0);
                config.setUltrasonic2Type(0);
                // The second probe is set up only after the CAN link is open, and it takes channel
                // "0" and 250000 baud, the same as that link.
                CanBus.Instance().getSsm().initUltrasonic2Server();
                UltrasonicComponent ultrasonic = CanBus.Instance().getSsm().get("SSM_ULTRASONIC2");
                List<String> readings = new CopyOnWriteArrayList<>();
                List<String> values = new CopyOnWriteArrayList<>();
                ultrasonic.bindSubject("test", collect(readings, values));

                // 0xFF38 = -200 -> 33.0; channel 2 is another bus
                can.getOutputStream().write("2 2A7#00012C0000000000\n1 2A7#00FF380000000000\n".getBytes(StandardCharsets.US_ASCII));
                // The channel 2 frame is written first. Once the channel 1 value shows up, the
                // extra 200 ms gives any late callback time to appear before the exact comparison.
                assertTrue(TestSupport.waitFor(() -> !values.isEmpty(), 5000));
                TestSupport.sleep(200);
                // Exactly one reading must be present: the channel 2 frame produced none, and the
                // second probe reports with id 1.
                assertEquals("[1:33.0:COMMON]", readings.toString());
                assertEquals("[1:33.0]", values.toString());
            }
        }
    }
}
