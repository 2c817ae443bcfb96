/*
 * Device settings page with one button per device screen. BUTTON_IDS and ACTIVITIES are parallel
 * arrays. onCreateView makes this fragment the click listener for every id, and onClick finds the
 * clicked id's index and starts the activity at the same index. Both arrays hold 13 entries, so
 * adding a screen means adding its button id and its class at matching positions.
 */
package com.fenrania.road.ui.fragment.settingfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrania.road.R;
import com.fenrania.road.ui.activity.SatInfoActivity;
import com.fenrania.road.ui.activity.device.DiffDeviceActivity;
import com.fenrania.road.ui.activity.device.IotDeviceActivity;
import com.fenrania.road.ui.activity.device.LedDeviceActivity;
import com.fenrania.road.ui.activity.device.PlatformDeviceActivity;
import com.fenrania.road.ui.activity.device.RadioDeviceActivity;
import com.fenrania.road.ui.activity.device.SensorDeviceActivity;
import com.fenrania.road.ui.activity.device.SysDeviceActivity;
import com.fenrania.road.ui.activity.device.TJSDeviceActivity;
import com.fenrania.road.ui.activity.device.TemperatureDeviceActivity;
import com.fenrania.road.ui.activity.device.Ultrasonic2DeviceActivity;
import com.fenrania.road.ui.activity.device.UltrasonicDeviceActivity;
import com.fenrania.road.ui.activity.device.UploadDeviceActivity;

/**
 * 设备设置
 * 每个设备界面一个按钮，按钮文字为该界面标题，点击打开该界面。
 */
public class DeviceSettingFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * 按钮id与打开的界面，顺序同布局
     */
    private static final int[] BUTTON_IDS = {
            R.id.btn_diff_deviceSetting,
            R.id.btn_iot_deviceSetting,
            R.id.btn_led_deviceSetting,
            R.id.btn_platform_deviceSetting,
            R.id.btn_radio_deviceSetting,
            R.id.btn_sensor_deviceSetting,
            R.id.btn_sys_deviceSetting,
            R.id.btn_tjs_deviceSetting,
            R.id.btn_temperature_deviceSetting,
            R.id.btn_ultrasonic_deviceSetting,
            R.id.btn_ultrasonic2_deviceSetting,
            R.id.btn_upload_deviceSetting,
            R.id.btn_satinfo_deviceSetting
    };

    /**
     * Entry i here is the activity opened by BUTTON_IDS[i]. For example, index 2 is
     * btn_led_deviceSetting, which opens LedDeviceActivity.
     */
    private static final Class<?>[] ACTIVITIES = {
            DiffDeviceActivity.class,
            IotDeviceActivity.class,
            LedDeviceActivity.class,
            PlatformDeviceActivity.class,
            RadioDeviceActivity.class,
            SensorDeviceActivity.class,
            SysDeviceActivity.class,
            TJSDeviceActivity.class,
            TemperatureDeviceActivity.class,
            UltrasonicDeviceActivity.class,
            Ultrasonic2DeviceActivity.class,
            UploadDeviceActivity.class,
            SatInfoActivity.class
    };

    public DeviceSettingFragment() {
        this._strSummary = "设备设置";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_setting, container, false);
        for (int id : BUTTON_IDS) {
            // Each id must exist in fragment_device_setting, because the findViewById result is
            // used directly.
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Linear scan over the 13 ids; an id that is not in the list starts nothing.
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            if (BUTTON_IDS[i] == v.getId()) {
                // getActivity() is the Intent's context, so this relies on the fragment being
                // attached when the click arrives.
                startActivity(new Intent(getActivity(), ACTIVITIES[i]));
                break;
            }
        }
    }
}
