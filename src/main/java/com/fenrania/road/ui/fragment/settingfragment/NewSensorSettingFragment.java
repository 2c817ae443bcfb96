/*
 * Sensor settings page that shows only its title text.
 */
package com.fenrania.road.ui.fragment.settingfragment;

/**
 * 传感器设置
 * 代码中只有页面名称，页面只显示名称。
 */
public class NewSensorSettingFragment extends BaseSettingFragment {

    public NewSensorSettingFragment() {
        this._strSummary = "传感器设置";
    }
}
