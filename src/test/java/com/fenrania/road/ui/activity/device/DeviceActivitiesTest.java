/*
 * Walks through the device settings screens opened from SettingActivity, fills each with a local
 * endpoint and checks through DeviceScreens.runsOn that the matching SSM server runs on that
 * address. The endpoints are all on this machine: the NTRIP caster, platform, SYS and MQTT broker
 * servers on free ports, a plain ServerSocket for the LED, pseudo-terminals for the serial
 * devices, and free ports on which the app itself listens for the TCPSERVER devices. Separate
 * tests check two more things: an IoT screen stored as closed saves closed, and the NTRIP panel
 * fetches a caster's mount points into a dialog and copies the chosen one back into the form.
 */
package com.fenrania.road.ui.activity.device;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.activity.SettingActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import standin.NtripCaster;
import standin.PlatformServer;
import standin.SysStandIn;

import static com.fenrania.road.ui.activity.device.DeviceScreens.open;
import static com.fenrania.road.ui.activity.device.DeviceScreens.pick;
import static com.fenrania.road.ui.activity.device.DeviceScreens.runsOn;
import static com.fenrania.road.ui.activity.device.DeviceScreens.save;
import static com.fenrania.road.ui.activity.device.DeviceScreens.serial;
import static com.fenrania.road.ui.activity.device.DeviceScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each of the twelve device screens saves a local address and its server then runs on it; the NTRIP panel lists a caster's mount points. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DeviceActivitiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void end() {
        // Closes the screens so the next test starts from a fresh launch.
        TestSupport.closeAll();
    }

    @Test
    public void eachScreenSavesALocalAddressAndItsServerRunsOnIt() throws Exception {
        File rtcm = tmp.newFile("rtcm");
        // The caster serves this 2048-byte file as the RTCM32 stream, for user u with password p.
        Files.write(rtcm.toPath(), new byte[2048]);
        NtripCaster caster = new NtripCaster(TestSupport.freePort(), "u", "p", rtcm, "RTCM32");
        PlatformServer platform = new PlatformServer(TestSupport.freePort(), tmp.newFolder());
        platform.start();
        SysStandIn sys = new SysStandIn(TestSupport.freePort());
        int tjsPort = TestSupport.freePort();
        int temperaturePort = TestSupport.freePort();
        // The try-with-resources closes the broker, the LED socket and the four pseudo-terminals.
        // The LED socket binds port 0, so the system picks a free port.
        try (TestSupport.Broker broker = new TestSupport.Broker(); ServerSocket led = new ServerSocket(0);
             TestSupport.Pty radio = new TestSupport.Pty(); TestSupport.Pty sensor = new TestSupport.Pty();
             TestSupport.Pty ultrasonic = new TestSupport.Pty(); TestSupport.Pty ultrasonic2 = new TestSupport.Pty()) {
            SettingActivity settings = DeviceScreens.settings(TestSupport.launch());

            // Differential corrections go over TCP to the caster, with credentials and mount point
            // filled in; SSM_CROS should then run at the caster's encoded address.
            Activity a = open(settings, R.id.btn_diff_deviceSetting, DiffDeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.TCP.getType());
            type(a, R.id.et_ip_trans_ntrip_setting, "127.0.0.1");
            type(a, R.id.et_port_trans_ntrip_setting, String.valueOf(caster.getPort()));
            type(a, R.id.et_user_trans_ntrip_setting, "u");
            type(a, R.id.et_pwd_trans_ntrip_setting, "p");
            type(a, R.id.et_mountpoint_trans_ntrip_setting, "RTCM32");
            save(a, R.id.btn_save_diff_device);
            assertTrue("NTRIP", runsOn("SSM_CROS", Generator.encodeAddress("127.0.0.1", caster.getPort())));

            a = open(settings, R.id.btn_iot_deviceSetting, IotDeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.MQTT.getType());
            type(a, R.id.et_ip_mqtt_setting, "127.0.0.1");
            type(a, R.id.et_port_mqtt_setting, String.valueOf(broker.port));
            type(a, R.id.et_productid_mqtt_setting, "product");
            type(a, R.id.et_devicename_mqtt_setting, "machine1");
            type(a, R.id.et_devicepsk_mqtt_setting, "psk");
            save(a, R.id.btn_save_iot_device);
            assertTrue("IoT", runsOn("SSM_IOT", Generator.encodeAddress("127.0.0.1", broker.port)));

            a = open(settings, R.id.btn_led_deviceSetting, LedDeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.TCP.getType());
            type(a, R.id.et_trans_ip, "127.0.0.1");
            type(a, R.id.et_trans_port, String.valueOf(led.getLocalPort()));
            save(a, R.id.btn_save_led_device);
            assertTrue("LED", runsOn("SSM_LED", Generator.encodeAddress("127.0.0.1", led.getLocalPort())));
            // The accept, limited to 5000 ms, proves that the LED link really connected to the
            // socket; without the timeout a missing connection would hang the test.
            led.setSoTimeout(5000);
            led.accept().close();

            a = open(settings, R.id.btn_platform_deviceSetting, PlatformDeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.HTTP.getType());
            type(a, R.id.et_trans_ip, "127.0.0.1");
            type(a, R.id.et_trans_port, String.valueOf(platform.getPort()));
            save(a, R.id.btn_save__platform_device);
            // The platform link is an HTTP upload, checked as SSM_UPLOAD.
            assertTrue("platform", runsOn("SSM_UPLOAD", Generator.encodeAddress("127.0.0.1", platform.getPort())));

            a = open(settings, R.id.btn_radio_deviceSetting, RadioDeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.SerialPort.getType());
            // serial fills the screen's serial fields for this pseudo-terminal and returns the
            // address runsOn should find.
            String address = serial(a, radio);
            save(a, R.id.btn_save_radio_device);
            assertTrue("radio", runsOn("SSM_RADIO", address));

            // the sensor driver is the TJS terminal's serial link; saved while still closed, it stays closed
            a = open(settings, R.id.btn_sensor_deviceSetting, SensorDeviceActivity.class);
            save(a, R.id.btn_save_sensor_device);
            assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getTjsTrans());
            // Picking serial and saving again starts SSM_TJS on the terminal's address; the TJS
            // screen further down later takes SSM_TJS over as a TCP server.
            pick(a, R.id.sp_trans, DeviceTransEnum.SerialPort.getType());
            address = serial(a, sensor);
            save(a, R.id.btn_save_sensor_device);
            assertTrue("sensor driver", runsOn("SSM_TJS", address));

            a = open(settings, R.id.btn_sys_deviceSetting, SysDeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.TCP.getType());
            type(a, R.id.et_trans_ip, "127.0.0.1");
            type(a, R.id.et_trans_port, String.valueOf(sys.getPort()));
            save(a, R.id.btn_save_sys_device);
            assertTrue("SYS", runsOn("SSM_SYS", Generator.encodeAddress("127.0.0.1", sys.getPort())));
            // Running is not enough for the SYS link: it must also report itself connected within
            // 5000 ms.
            assertTrue(TestSupport.waitFor(TestSupport::sysConnected, 5000));

            a = open(settings, R.id.btn_tjs_deviceSetting, TJSDeviceActivity.class);
            // TCPSERVER makes the app listen on the given port, so the test plays the terminal and
            // connects, and runsOn is checked while that connection is open.
            pick(a, R.id.sp_trans, DeviceTransEnum.TCPSERVER.getType());
            type(a, R.id.et_trans_ip, "127.0.0.1");
            type(a, R.id.et_trans_port, String.valueOf(tjsPort));
            save(a, R.id.btn_save_tjs_device);
            try (Socket terminal = connect(tjsPort)) {
                assertTrue("TJS", runsOn("SSM_TJS", Generator.encodeAddress("127.0.0.1", tjsPort)));
            }

            a = open(settings, R.id.btn_temperature_deviceSetting, TemperatureDeviceActivity.class);
            // The temperature screen has an extra address field, filled before the transport is
            // picked.
            type(a, R.id.et_address_temperature, "3");
            pick(a, R.id.sp_trans, DeviceTransEnum.TCPSERVER.getType());
            type(a, R.id.et_trans_ip, "127.0.0.1");
            type(a, R.id.et_trans_port, String.valueOf(temperaturePort));
            save(a, R.id.btn_save_temperature_device);
            try (Socket probe = connect(temperaturePort)) {
                // As with TJS, the app listens and the probe connection is held open while the
                // server is checked.
                assertTrue("temperature", runsOn("SSM_TEMPERATURE", Generator.encodeAddress("127.0.0.1", temperaturePort)));
            }

            a = open(settings, R.id.btn_ultrasonic_deviceSetting, UltrasonicDeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.SerialPort.getType());
            address = serial(a, ultrasonic);
            save(a, R.id.btn_save_ultrasonic_device);
            assertTrue("ultrasonic", runsOn("SSM_ULTRASONIC", address));

            // The second ultrasonic probe has its own screen, its own pseudo-terminal and its own
            // SSM_ULTRASONIC2 server.
            a = open(settings, R.id.btn_ultrasonic2_deviceSetting, Ultrasonic2DeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.SerialPort.getType());
            address = serial(a, ultrasonic2);
            save(a, R.id.btn_save_ultrasonic2_device);
            assertTrue("ultrasonic 2", runsOn("SSM_ULTRASONIC2", address));

            a = open(settings, R.id.btn_upload_deviceSetting, UploadDeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.HTTP.getType());
            type(a, R.id.et_trans_ip, "127.0.0.1");
            type(a, R.id.et_trans_port, String.valueOf(platform.getPort()));
            save(a, R.id.btn_save_upload_device);
            // The rate upload points at the same platform server as the platform link and is
            // checked as SSM_RATE.
            assertTrue("rate upload", runsOn("SSM_RATE", Generator.encodeAddress("127.0.0.1", platform.getPort())));
        } finally {
            // The servers are shut in finally, so a failed assertion leaves no listeners behind
            // for later tests.
            caster.close();
            platform.stop();
            sys.close();
        }
    }

    /** The IoT screen, stored closed with its MQTT settings, saves closed without its MQTT panel opened. */
    @Test
    public void iotSavesClosedWithItsStoredSettings() {
        // The settings are stored before the launch, so the IoT screen opens with them and with
        // its transport closed.
        ConfigUtil c = ConfigUtil.getInstance();
        c.setIotTrans(DeviceTransEnum.CLOSE);
        c.setIotSerial("127.0.0.1", 1883);
        c.setIotProductId("product");
        c.setIotDeviceName("machine1");
        c.setIotDevicePsk("psk");
        Activity a = open(DeviceScreens.settings(TestSupport.launch()), R.id.btn_iot_deviceSetting, IotDeviceActivity.class);
        // Saving without ever picking MQTT must succeed and keep the transport CLOSE.
        save(a, R.id.btn_save_iot_device);
        assertEquals("保存成功！", TestSupport.lastToast());
        assertEquals(DeviceTransEnum.CLOSE, c.getIotTrans());
    }

    /** The NTRIP panel's "get mount points" asks the caster for its source table and offers its mount points. */
    @Test
    public void getMountPointsOffersTheCastersMountPoints() throws Exception {
        // The caster offers two mount points in order: RTCM32, then CMR.
        NtripCaster caster = new NtripCaster(TestSupport.freePort(), "u", "p", tmp.newFile("rtcm"), "RTCM32", "CMR");
        try {
            Activity a = open(DeviceScreens.settings(TestSupport.launch()), R.id.btn_diff_deviceSetting, DiffDeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.TCP.getType());
            // The type spinner is set to entry 0 and only the caster's address and port are
            // filled; no user or password is typed to fetch the source table.
            pick(a, R.id.sp_type_diff_device, 0);
            type(a, R.id.et_ip_trans_ntrip_setting, "127.0.0.1");
            type(a, R.id.et_port_trans_ntrip_setting, String.valueOf(caster.getPort()));
            a.findViewById(R.id.btn_get_trans_ntrip_setting).performClick();
            // The mount points arrive asynchronously, so the test waits until MountsDialog is
            // attached and its view exists.
            assertTrue("mount points offered", TestSupport.waitFor(() -> mounts() != null && mounts().getView() != null, 10000));
            ListView list = mounts().getView().findViewById(R.id.lv_mounts_dialog);
            // The list keeps the caster's order: RTCM32 at 0, CMR at 1.
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("RTCM32", list.getAdapter().getItem(0));
            assertEquals("CMR", list.getAdapter().getItem(1));
            // Clicking row 1 copies CMR into the form's mount point field; nothing is saved.
            list.performItemClick(null, 1, 1);
            assertEquals("CMR", ((EditText) a.findViewById(R.id.et_mountpoint_trans_ntrip_setting)).getText().toString());
        } finally {
            caster.close();
        }
    }

    private static DialogFragment mounts() {
        // Looked up by tag on BaseApp.activity's fragment manager; null while no MountsDialog is
        // attached.
        return (DialogFragment) BaseApp.activity.getSupportFragmentManager().findFragmentByTag("MountsDialog");
    }

    /** A peer connecting to a server socket the app opened (TCPSERVER), once it listens. */
    private static Socket connect(int port) {
        // The app opens its listening socket asynchronously after the save, so the connect is
        // retried every 50 ms until 5000 ms have passed.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > end) {
                    // Past the deadline the test fails, naming the port.
                    throw new AssertionError("nothing listens on " + port);
                }
                TestSupport.idle(50);
            }
        }
    }
}
