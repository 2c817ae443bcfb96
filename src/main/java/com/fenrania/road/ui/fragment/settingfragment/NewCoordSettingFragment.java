/*
 * Coordinate settings page that shows only its title text.
 */
package com.fenrania.road.ui.fragment.settingfragment;

/**
 * 坐标设置
 * 代码中只有页面名称，页面只显示名称。
 */
public class NewCoordSettingFragment extends BaseSettingFragment {

    public NewCoordSettingFragment() {
        this._strSummary = "坐标设置";
    }
}
