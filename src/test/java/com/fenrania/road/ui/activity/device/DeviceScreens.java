package com.fenrania.road.ui.activity.device;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.fenrania.road.R;
import com.fenrania.road.TestSupport;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.activity.SettingActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

import org.angmarch.views.NiceSpinner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The way the user reaches the device screens and works their controls: log-in dialog → settings → device button. */
public final class DeviceScreens {

    private DeviceScreens() {
    }

    /** Follows the log-in dialog's settings link on the started app's splash. */
    public static SettingActivity settings(Activity splash) {
        assertTrue("log-in dialog", TestSupport.waitFor(() -> login() != null && login().getView() != null, 5000));
        login().getView().findViewById(R.id.tv_setting_dialog_login).performClick();
        SettingActivity settings = TestSupport.startNext(splash, SettingActivity.class);
        assertNotNull("settings from the log-in dialog", settings);
        return settings;
    }

    private static DialogFragment login() {
        return (DialogFragment) BaseApp.activity.getSupportFragmentManager().findFragmentByTag("DialogLogin");
    }

    /** Settings' device list (DeviceSettingFragment) → the button → the screen it starts. */
    public static <T extends Activity> T open(SettingActivity settings, int button, Class<T> cls) {
        settings.findViewById(R.id.frame_container).findViewById(button).performClick();
        T screen = TestSupport.startNext(settings, cls);
        assertNotNull(cls.getSimpleName(), screen);
        return screen;
    }

    /** Picks item i of the spinner, as its drop-down list does. */
    public static void pick(Activity root, int spinner, int i) {
        ((NiceSpinner) root.findViewById(spinner)).setSelectedIndex(i);
    }

    /** Clicks the screen's save button and lets its toast show. */
    public static void save(Activity screen, int button) {
        screen.findViewById(button).performClick();
        TestSupport.idle(50);
    }

    public static void type(Activity root, int field, String text) {
        ((EditText) root.findViewById(field)).setText(text);
    }

    /** The serial panel set to the pseudo-terminal at 115200 baud; returns the address it stands for. */
    static String serial(Activity root, TestSupport.Pty pty) throws IOException {
        String device = new File(pty.app).toPath().toRealPath().toString();
        int index = Arrays.asList(SerialDeviceUtil.getDevice()).indexOf(device);
        assertTrue(device + " offered", index >= 0);
        pick(root, R.id.sp_trans_serial, index);
        pick(root, R.id.sp_trans_baudreate, Arrays.asList(SerialDeviceUtil.getBaudrate()).indexOf("115200"));
        return Generator.encodeAddress(device, 115200);
    }

    /** Waits until the server has a device on the address that has connected (or gone further). */
    static boolean runsOn(String server, String address) {
        return TestSupport.waitFor(() -> {
            SensorServer s = CanBus.Instance().getSsm().get(server);
            if (s == null) {
                return false;
            }
            for (Object o : s.getDevices()) {
                SensorDevice d = (SensorDevice) o;
                int state = d.getState().getType();
                if (d.getConnection().getAddress().equals(address) && (state == DeviceStateEnum.CONNECT.getType()
                        || state == DeviceStateEnum.RECV.getType() || state == DeviceStateEnum.SENDOK.getType())) {
                    return true;
                }
            }
            return false;
        }, 15000);
    }
}
