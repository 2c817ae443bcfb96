/*
 * Title-only settings page; BaseSettingFragment's default view displays that title.
 */
package com.fenrania.road.ui.fragment;

import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 平整值校准
 * 代码中只有页面名称，页面只显示名称。
 */
public class SwFragment extends BaseSettingFragment {

    public SwFragment() {
        this._strSummary = "平整值校准";
    }
}
