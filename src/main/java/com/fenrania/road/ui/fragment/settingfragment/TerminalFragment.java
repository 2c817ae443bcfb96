/*
 * Terminal info page that shows only its title.
 */
package com.fenrania.road.ui.fragment.settingfragment;

/**
 * 终端信息
 * 代码中只有页面名称，页面只显示名称。
 */
public class TerminalFragment extends BaseSettingFragment {

    public TerminalFragment() {
        this._strSummary = "终端信息";
    }
}
