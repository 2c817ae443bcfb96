/*
 * Title-only settings page; BaseSettingFragment's default view displays that title.
 */
package com.fenrania.road.ui.fragment;

import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 铣刨深度校准
 * 代码中只有页面名称，页面只显示名称。
 */
public class TJSFragment extends BaseSettingFragment {

    public TJSFragment() {
        this._strSummary = "铣刨深度校准";
    }
}
