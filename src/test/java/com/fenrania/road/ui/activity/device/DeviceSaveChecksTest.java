/*
 * Checks the address-conflict and empty-field rules in the device screens' save. Ultrasonic probe
 * 1 takes a pseudo-terminal. Probe 2 is then refused that terminal, both directly and through a
 * CAN link configured on the terminal's real path. The platform and IoT screens are saved a second
 * time with their own stored addresses and are accepted. A separate test leaves the SYS port empty
 * and checks that nothing is stored or started. Each outcome is read from the last toast, so
 * ShadowToast.reset runs before a save whose toast could otherwise be confused with an earlier
 * one.
 */
package com.fenrania.road.ui.activity.device;

import android.app.Activity;
import android.widget.EditText;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.ui.activity.SettingActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.fenrania.road.ui.activity.device.DeviceScreens.open;
import static com.fenrania.road.ui.activity.device.DeviceScreens.pick;
import static com.fenrania.road.ui.activity.device.DeviceScreens.runsOn;
import static com.fenrania.road.ui.activity.device.DeviceScreens.save;
import static com.fenrania.road.ui.activity.device.DeviceScreens.serial;
import static com.fenrania.road.ui.activity.device.DeviceScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What a device screen's save refuses: an address another device holds (but not its own), an empty field. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DeviceSaveChecksTest {

    /**
     * Toast text saying the chosen communication link is already occupied.
     */
    private static final String OCCUPIED = "当前通讯被占用";

    @After
    public void end() {
        TestSupport.closeAll();
    }

    @Test
    public void refusesAnAddressAnotherDeviceHoldsButNotItsOwn() throws Exception {
        try (TestSupport.Pty line = new TestSupport.Pty(); TestSupport.Broker broker = new TestSupport.Broker()) {
            SettingActivity settings = DeviceScreens.settings(TestSupport.launch());
            Activity a = open(settings, R.id.btn_ultrasonic_deviceSetting, UltrasonicDeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.SerialPort.getType());
            String held = serial(a, line);
            save(a, R.id.btn_save_ultrasonic_device);
            assertTrue(runsOn("SSM_ULTRASONIC", held));

            // probe 2 on the serial line probe 1 holds, then on a CAN1 adapter wired to that same line
            a = open(settings, R.id.btn_ultrasonic2_deviceSetting, Ultrasonic2DeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.SerialPort.getType());
            // The same terminal probe 1 already holds.
            serial(a, line);
            save(a, R.id.btn_save_ultrasonic2_device);
            assertEquals(OCCUPIED, TestSupport.lastToast());
            ConfigUtil.getInstance().setCanTrans(DeviceTransEnum.CAN);
            // The CAN link is set on the terminal's resolved real path, so it names the same
            // device as probe 1's serial address.
            ConfigUtil.getInstance().setCanSerial(new File(line.app).toPath().toRealPath().toString(), 115200);
            pick(a, R.id.sp_trans, DeviceTransEnum.CAN.getType());
            // Cleared so that the next assertion sees the toast from this save, not the identical
            // one from the previous refusal.
            ShadowToast.reset();
            save(a, R.id.btn_save_ultrasonic2_device);
            assertEquals(OCCUPIED, TestSupport.lastToast());
            // Both refusals leave probe 2 closed, and its SSM server is never created.
            assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getUltrasonic2Trans());
            assertNull(CanBus.Instance().getSsm().get("SSM_ULTRASONIC2"));

            // shown again as stored and saved unchanged, the platform and IoT links are not refused their own address
            int platform = TestSupport.freePort();
            a = open(settings, R.id.btn_platform_deviceSetting, PlatformDeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.HTTP.getType());
            type(a, R.id.et_trans_ip, "127.0.0.1");
            type(a, R.id.et_trans_port, String.valueOf(platform));
            save(a, R.id.btn_save__platform_device);
            assertTrue(runsOn("SSM_UPLOAD", Generator.encodeAddress("127.0.0.1", platform)));
            // Reopened, the screen shows the stored port, and saving it unchanged succeeds because
            // the platform's own address is not counted as held by another device.
            a = open(settings, R.id.btn_platform_deviceSetting, PlatformDeviceActivity.class);
            assertEquals(String.valueOf(platform), ((EditText) a.findViewById(R.id.et_trans_port)).getText().toString());
            ShadowToast.reset();
            save(a, R.id.btn_save__platform_device);
            assertEquals("保存成功！", TestSupport.lastToast());

            a = open(settings, R.id.btn_iot_deviceSetting, IotDeviceActivity.class);
            pick(a, R.id.sp_trans, DeviceTransEnum.MQTT.getType());
            type(a, R.id.et_ip_mqtt_setting, "127.0.0.1");
            type(a, R.id.et_port_mqtt_setting, String.valueOf(broker.port));
            type(a, R.id.et_productid_mqtt_setting, "product");
            type(a, R.id.et_devicename_mqtt_setting, "machine1");
            type(a, R.id.et_devicepsk_mqtt_setting, "psk");
            save(a, R.id.btn_save_iot_device);
            assertTrue(runsOn("SSM_IOT", Generator.encodeAddress("127.0.0.1", broker.port)));
            a = open(settings, R.id.btn_iot_deviceSetting, IotDeviceActivity.class);
            // Only the product id changes; the broker address stays the link's own, so the save is
            // stored and not refused as occupied.
            type(a, R.id.et_productid_mqtt_setting, "product2");
            save(a, R.id.btn_save_iot_device);
            assertEquals("product2", ConfigUtil.getInstance().getIotProductId());
        }
    }

    @Test
    public void refusesAnEmptyField() {
        SettingActivity settings = DeviceScreens.settings(TestSupport.launch());
        Activity a = open(settings, R.id.btn_sys_deviceSetting, SysDeviceActivity.class);
        pick(a, R.id.sp_trans, DeviceTransEnum.TCP.getType());
        type(a, R.id.et_trans_ip, "127.0.0.1");
        // TCP is chosen but the port field is left empty.
        type(a, R.id.et_trans_port, "");
        save(a, R.id.btn_save_sys_device);
        assertEquals("TCP端口不能为空", TestSupport.lastToast());
        // The refusal stores nothing: SYS stays CLOSE and no SSM_SYS server exists.
        assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getSysTrans());
        assertNull(CanBus.Instance().getSsm().get("SSM_SYS"));
    }
}
