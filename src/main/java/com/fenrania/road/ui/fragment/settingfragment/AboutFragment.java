/*
 * Title-only settings page; the inherited default view shows its summary.
 */
package com.fenrania.road.ui.fragment.settingfragment;

/**
 * 关于
 * 代码中只有页面名称，页面只显示名称。
 */
public class AboutFragment extends BaseSettingFragment {

    public AboutFragment() {
        this._strSummary = "关于";
    }
}
