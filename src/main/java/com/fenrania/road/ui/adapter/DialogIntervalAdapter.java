/*
 * Binds each interval entry from the interval-site response to an item_interval_adapter row. It
 * fills in the name and the start and stop mileage as given, with no formatting. Row reuse and
 * view lookup are left to CommonAdapter and ViewHolder.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.bean.RespIntervalSiteBean;
import com.fenrania.road.R;

import java.util.List;

/**
 * >>> 区间列表：名称、起止里程
 */
public class DialogIntervalAdapter extends CommonAdapter<RespIntervalSiteBean.DataBean.SiteintervallistBean> {

    public DialogIntervalAdapter(Context context, List<RespIntervalSiteBean.DataBean.SiteintervallistBean> datas) {
        super(context, R.layout.item_interval_adapter, datas);
    }

    @Override
    public void convert(ViewHolder holder, RespIntervalSiteBean.DataBean.SiteintervallistBean bean) {
        holder.setText(R.id.tv_name_intervalAdapter, bean.getPilingzonename());
        holder.setText(R.id.tv_startmile_intervalAdapter, bean.getStartmile());
        holder.setText(R.id.tv_stopmile_intervalAdapter, bean.getStopmile());
    }
}
