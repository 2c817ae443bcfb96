package com.fenrania.road.ui.fragment.settingfragment;

import android.support.v4.app.Fragment;

/**
 * 设置/校准/工程界面的子页面基类
 * 左侧列表显示每个页面的 getSummary()，子类在构造时给 _strSummary 赋值或重写 getSummary。
 */
public class BaseSettingFragment extends Fragment {

    /**
     * 列表中显示的页面名称
     */
    protected String _strSummary;

    public BaseSettingFragment() {
    }

    public String getSummary() {
        return _strSummary;
    }
}
