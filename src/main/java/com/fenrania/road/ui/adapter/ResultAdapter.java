/*
 * Binds SysTrack records into item_upload_view_pave rows through CommonAdapter. X, Y and speed are
 * formatted with the pattern "0.00", the time goes through TimeConvert.getDateToString, and the
 * ultrasonic and temperature values are set as returned.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;

import java.util.List;

public class ResultAdapter extends CommonAdapter<SysTrack> {

    public ResultAdapter(Context context, List<SysTrack> datas) {
        super(context, R.layout.item_upload_view_pave, datas);
    }

    @Override
    public void convert(ViewHolder holder, SysTrack sysTrack) {
        holder.setText(R.id.resultQuery_item_x, DecimalConvert.numberFormat(sysTrack.getX(), "0.00"));
        holder.setText(R.id.resultQuery_item_y, DecimalConvert.numberFormat(sysTrack.getY(), "0.00"));
        holder.setText(R.id.resultQuery_item_time, TimeConvert.getDateToString(sysTrack.getTime()));
        holder.setText(R.id.resultQuery_item_depth, sysTrack.getUltrasonic());
        holder.setText(R.id.resultQuery_item_temperature, sysTrack.getTemperature());
        holder.setText(R.id.resultQuery_item_speed, DecimalConvert.numberFormat(sysTrack.getSpeed(), "0.00"));
    }
}
