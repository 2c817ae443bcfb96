/*
 * Shows each ConfigModel as a row of name, value and update time. The time is turned into text by
 * TimeConvert.getDateToString, and binding follows the CommonAdapter path.
 */
package com.fenrania.road.ui.adapter;

import android.app.Activity;

import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.fenrania.road.R;

import java.util.List;

/**
 * >>> 参数配置列表：名称、值、更新时间
 */
public class ConfigAdapter extends CommonAdapter<ConfigModel> {

    public ConfigAdapter(Activity activity, List<ConfigModel> datas) {
        super(activity, R.layout.item_config_adapter, datas);
    }

    @Override
    public void convert(ViewHolder holder, ConfigModel model) {
        holder.setText(R.id.tv_name_configAdapter, model.getName());
        holder.setText(R.id.tv_value_configAdapter, model.getValue());
        holder.setText(R.id.tv_time_configAdapter, TimeConvert.getDateToString(model.getUpdateTime()));
    }
}
