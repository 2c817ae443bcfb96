/*
 * Checks that track points reach two MQTT brokers. The IoT link sends JSON envelopes whose params
 * are themselves JSON text, and the SW link sends a framed little-endian binary record. One
 * broker, one replay file and one listener subscribed to every topic are created the first time
 * open() runs and are shared by later tests; each test then opens a work session whose extra text
 * names the broker port. The IoT link is set through its settings screen and the SW link straight
 * through ConfigUtil, and both tests wait for the link to connect before starting the session. The
 * listener's message list is never cleared, so await picks messages by topic and content rather
 * than by position.
 */
package com.tj.cn.baseframework.bus.upload;

import android.app.Activity;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.ui.activity.device.DeviceScreens;
import com.fenrania.road.ui.activity.device.IotDeviceActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each track point of a work session goes to the IoT broker as the signed JSON envelope, the
 * board's position every 10 s too, and to the SW broker as its binary record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class IotUploadTest {

    /**
     * The topic is built from the SW settings in swIotAt: project name, machine type, WorkData,
     * then the serial number.
     */
    static final String SW_TOPIC = "KunMing/Pave/WorkData/519998";
    private static File replay;
    private static TestSupport.Broker broker;
    /**
     * Holds every message seen since the listener started, across all tests, each as its topic and
     * raw payload.
     */
    private static List<Object[]> messages;
    private PlatformServer platform;

    @Before
    public void open() throws Exception {
        // The broker field acts as the guard, so the replay file, the broker and the listener are
        // made together, once.
        if (broker == null) {
            replay = File.createTempFile("board", ".nmea");
            broker = new TestSupport.Broker();
            messages = listen(broker.port);
        }
        // The extra text passes the broker port to the session as an iotport line.
        platform = WorkSession.open(DeviceTransEnum.File, replay.getPath(), replay.getPath(), "iotport=" + broker.port + "\n");
    }

    @After
    public void end() {
        WorkSession.end();
        platform.stop();
    }

    /** Messages seen on the broker from now on: topic, payload. */
    static List<Object[]> listen(int port) throws Exception {
        List<Object[]> messages = new CopyOnWriteArrayList<>();
        // The listener uses in-memory persistence and a fixed client id. Subscribing to # receives
        // every topic, and the callback appends each message as topic plus payload bytes.
        MqttClient listener = new MqttClient("tcp://127.0.0.1:" + port, "listener", new MemoryPersistence());
        listener.connect();
        listener.subscribe("#", (topic, message) -> messages.add(new Object[]{topic, message.getPayload()}));
        return messages;
    }

    /**
     * Sets the IoT link to the broker (product, machine, psk) on its screen before log-in, as the
     * log-in dialog's settings offer it; returns the screen.
     */
    static Activity iotAt(Activity splash, int port) {
        // The screen is reached from the settings that the splash screen opens, and it is returned
        // still open so a test can type and save again.
        Activity screen = DeviceScreens.open(DeviceScreens.settings(splash), R.id.btn_iot_deviceSetting, IotDeviceActivity.class);
        // The transport spinner is set to MQTT by its type value before the connection fields are
        // typed.
        DeviceScreens.pick(screen, R.id.sp_trans, DeviceTransEnum.MQTT.getType());
        DeviceScreens.type(screen, R.id.et_ip_mqtt_setting, "127.0.0.1");
        DeviceScreens.type(screen, R.id.et_port_mqtt_setting, String.valueOf(port));
        DeviceScreens.type(screen, R.id.et_productid_mqtt_setting, "product");
        DeviceScreens.type(screen, R.id.et_devicename_mqtt_setting, "machine");
        DeviceScreens.type(screen, R.id.et_devicepsk_mqtt_setting, "psk");
        DeviceScreens.save(screen, R.id.btn_save_iot_device);
        return screen;
    }

    /** Points the SW IoT link at a broker; no screen sets these. */
    static void swIotAt(int port) {
        ConfigUtil.getInstance().setSwIotSerial("127.0.0.1", port);
        ConfigUtil.getInstance().setSwIotClientId("paver-1");
        ConfigUtil.getInstance().setSwIotUserName("user");
        ConfigUtil.getInstance().setSwIotPassword("pass");
        ConfigUtil.getInstance().setSwProjectName("KunMing");
        ConfigUtil.getInstance().setSwMachineType("Pave");
        ConfigUtil.getInstance().setSwSn("519998");
        ConfigUtil.getInstance().setSwLapWidth("6.5");
        // Transport is set last, and initSwIotServer then starts the link with every field above;
        // the lap width 6.5 turns up as 6500 in the binary record.
        ConfigUtil.getInstance().setSwIotTrans(DeviceTransEnum.MQTT2);
        CanBus.Instance().getSsm().initSwIotServer();
    }

    static void connected(String server, long ms) {
        // The same key names both the server in the SSM and its device.
        SensorServer<?, ?> mqtt = CanBus.Instance().getSsm().get(server);
        assertTrue(server, TestSupport.waitFor(() -> mqtt.getDevice(server).getClient().isConnection(), ms));
    }

    /** The payload of the first message on the topic that passes the check. */
    static byte[] await(List<Object[]> messages, String topic, Predicate<byte[]> check) {
        // A one-slot array is used because the lambda cannot assign a local; it holds the first
        // match found.
        final byte[][] found = new byte[1][];
        // Each poll rescans the whole list from the start, so the earliest matching message wins;
        // up to 15 s is allowed.
        assertTrue(topic, TestSupport.waitFor(() -> {
            for (Object[] m : messages) {
                if (m[0].equals(topic) && check.test((byte[]) m[1])) {
                    found[0] = (byte[]) m[1];
                    return true;
                }
            }
            return false;
        }, 15000));
        return found[0];
    }

    @Test
    public void iotGetsEachPointAndThePositionAsSignedJson() throws Exception {
        Activity splash = TestSupport.launch();
        Activity screen = iotAt(splash, broker.port);
        connected("SSM_IOT", 5000);
        // saved again with other credentials on the same broker: the link connects with those
        DeviceScreens.type(screen, R.id.et_devicename_mqtt_setting, "machine2");
        DeviceScreens.type(screen, R.id.et_devicepsk_mqtt_setting, "psk2");
        DeviceScreens.save(screen, R.id.btn_save_iot_device);
        connected("SSM_IOT", 5000);
        // the position goes out every 10 s, before anyone logs in too
        assertTrue(TestSupport.waitFor(() -> messages.stream().anyMatch(m -> ((String) m[0]).endsWith("/location/post")), 15000));

        WorkSession.start(splash);
        SysTrack p = WorkSession.step();
        // The first property/post message is taken, whatever its content.
        JsonObject envelope = new JsonParser().parse(new String(await(messages, WorkSession.PREFIX + "property/post", m -> true), "UTF-8")).getAsJsonObject();
        assertEquals("thing/event/property/post", envelope.get("method").getAsString());
        assertEquals("product", envelope.get("productkey").getAsString());
        assertEquals("machine2", envelope.get("devicename").getAsString());
        assertEquals("psk2", envelope.get("devicesecret").getAsString());
        // params holds JSON as a string, so it is parsed a second time.
        JsonObject road = new JsonParser().parse(envelope.get("params").getAsString()).getAsJsonObject();
        assertEquals(WorkSession.MACHINE, road.get("machineId").getAsString());
        assertEquals(101, road.get("level").getAsInt());
        assertEquals(p.getLatitude(), road.get("lat").getAsDouble(), 0);
        assertEquals(p.getLongitude(), road.get("lon").getAsDouble(), 0);
        assertEquals(p.getX(), road.get("coordX").getAsDouble(), 0);
        assertEquals(p.getY(), road.get("coordY").getAsDouble(), 0);
        // speed is the point's speed times 1000/60, so a speed of 3.0 gives 50.0.
        assertEquals(p.getSpeed() * 1000f / 60f, road.get("speed").getAsFloat(), 0);
        assertEquals(TimeConvert.getDateToString(p.getTime()), road.get("proTime").getAsString());
        // the board's last fix goes out every 10 s
        JsonObject location = new JsonParser().parse(new String(await(messages, WorkSession.PREFIX + "location/post",
                m -> new String(m).contains("\\\"lat\\\":" + p.getLatitude())), "UTF-8")).getAsJsonObject();
        assertEquals("thing/event/location/post", location.get("method").getAsString());
        JsonObject where = new JsonParser().parse(location.get("params").getAsString()).getAsJsonObject();
        // Satellite count 12 and fix quality 4 match the values in the SYS frame and the rate
        // JSON.
        assertEquals(12, where.get("satCount").getAsInt());
        assertEquals(4, where.get("gnss1").getAsInt());
    }

    @Test
    public void swIotGetsEachPointAsItsBinaryRecord() throws Exception {
        Activity splash = TestSupport.launch();
        swIotAt(broker.port);
        connected("SSM_SWIOT", 5000);

        WorkSession.start(splash);
        SysTrack last = WorkSession.step();
        // Two steps are taken so that p's record also carries last's position and angle as its
        // previous point.
        SysTrack p = WorkSession.step();
        // the first point of a session goes out with the last one before it, if any
        byte[] frame = await(messages, SW_TOPIC,
                m -> ByteBuffer.wrap(m, 11, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble() == p.getLatitude());
        assertEquals(0x50, frame[0]);
        assertEquals(0x43, frame[1]);
        assertEquals(0x23, frame[frame.length - 1]);
        // The checksum is the low byte of the sum of every byte before it, which is every byte but
        // the last two.
        int sum = 0;
        for (int i = 0; i < frame.length - 2; i++) {
            sum += frame[i] & 0xFF;
        }
        assertEquals((byte) sum, frame[frame.length - 2]);
        // The body leaves out the 2 header bytes as well as the checksum and the trailer.
        ByteBuffer b = ByteBuffer.wrap(frame, 2, frame.length - 4).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(51, b.get());
        assertEquals(99, b.get());
        assertEquals(98, b.get());
        // These six bytes are not checked.
        b.position(b.position() + 6);
        assertEquals(p.getLatitude(), b.getDouble(), 0);
        assertEquals(p.getLongitude(), b.getDouble(), 0);
        // Angles are scaled by 1000 and truncated, so 45.5 becomes 45500.
        assertEquals((int) (p.getAngle() * 1000), b.getInt());
        // Elevation is narrowed to float before scaling, and the test repeats that rounding.
        assertEquals((int) ((float) p.getElevation() * 1000), b.getInt());
        assertEquals(last.getLatitude(), b.getDouble(), 0);
        assertEquals(last.getLongitude(), b.getDouble(), 0);
        assertEquals((int) (last.getAngle() * 1000), b.getInt());
        assertEquals((int) (p.getSpeed() * 1000), b.getInt());
        // This is the lap width 6.5 from swIotAt, times 1000.
        assertEquals(6500, b.getInt());
        assertEquals(4, b.get());
        assertEquals(12, b.get());
        // A zero int follows, and the last 20 bytes of the body are left unchecked.
        assertEquals(0, b.getInt());
        assertEquals(20, b.remaining());
    }
}
