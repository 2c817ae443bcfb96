/*
 * Settings page that shows only its title, through the base fragment's plain layout.
 */
package com.fenrania.road.ui.fragment;

import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 下落模型校准
 * 代码中只有页面名称，页面只显示名称。
 */
public class DropModelFragment extends BaseSettingFragment {

    public DropModelFragment() {
        this._strSummary = "下落模型校准";
    }
}
