package com.fenrania.road.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrania.road.R;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 下落模型校准
 * 代码中只有页面名称，页面只显示名称。
 */
public class DropModelFragment extends BaseSettingFragment {

    public DropModelFragment() {
        this._strSummary = "下落模型校准";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_plain, container, false);
        TextView tvSummary = (TextView) view.findViewById(R.id.tv_summary_settingPlain);
        tvSummary.setText(getSummary());
        return view;
    }
}
