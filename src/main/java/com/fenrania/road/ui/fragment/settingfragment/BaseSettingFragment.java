/*
 * Base class for the settings pages listed on the left. Each page exposes its name through
 * getSummary, which is backed by _strSummary. The default onCreateView inflates
 * fragment_setting_plain and puts that name into its single text view.
 */
package com.fenrania.road.ui.fragment.settingfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrania.road.R;

/**
 * 设置/校准/工程界面的子页面基类
 * 左侧列表显示每个页面的 getSummary()，子类在构造时给 _strSummary 赋值或重写 getSummary。
 */
public class BaseSettingFragment extends Fragment {

    /**
     * 列表中显示的页面名称
     */
    protected String _strSummary;

    /**
     * Returns null if a subclass neither sets _strSummary nor overrides this method.
     */
    public String getSummary() {
        return _strSummary;
    }

    /**
     * 只有名称的页面：显示名称。有自己界面的子类重写此方法。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_plain, container, false);
        TextView tvSummary = (TextView) view.findViewById(R.id.tv_summary_settingPlain);
        tvSummary.setText(getSummary());
        return view;
    }
}
