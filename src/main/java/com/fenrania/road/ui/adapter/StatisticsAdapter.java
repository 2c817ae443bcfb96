/*
 * Fills dailystatistics_item rows from StatisticsModel records through CommonAdapter: the start
 * and end times, the upload and history counts, and the upload share as a percentage. A tap on the
 * row is passed to an optional OnItemClickListener.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.po.StatisticsModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.fenrania.road.R;

import java.util.List;
import java.util.Locale;

public class StatisticsAdapter extends CommonAdapter<StatisticsModel> {

    private OnItemClickListener listener;

    public StatisticsAdapter(Context context, List<StatisticsModel> datas) {
        super(context, R.layout.dailystatistics_item, datas);
    }

    @Override
    public void convert(ViewHolder holder, final StatisticsModel model) {
        LinearLayout ll = holder.getView(R.id.ll_dailyStatistics_item);
        // The handler captures the model itself, so a tap reports the record that was bound to the
        // row, not a position.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });

        holder.setText(R.id.tv_starttime_dailyStatistics_item, TimeConvert.getTimeToString(model.getStartTime()));
        holder.setText(R.id.tv_endtime_dailyStatistics_item, TimeConvert.getTimeToString(model.getEndTime()));
        holder.setText(R.id.tv_upload_dailyStatistics_item, String.valueOf(model.getUploadCount()));
        holder.setText(R.id.tv_history_dailyStatistics_item, String.valueOf(model.getHistoryCount()));

        int total = model.getUploadCount() + model.getHistoryCount();
        // This is the upload share of the total, and a zero total gives 0 instead of dividing by
        // zero. For example, 3 uploads and 1 history give a total of 4 and a rate of 0.75, which
        // is shown as "75.00%". With 0 of each, it shows "0.00%".
        float rate = total == 0 ? 0f : model.getUploadCount() * 1.f / total;
        // The fixed locale keeps the number format the same whatever the device language is.
        holder.setText(R.id.tv_sysrate_dailyStatistics_item,
                String.format(Locale.SIMPLIFIED_CHINESE, "%.2f%%", rate * 100));
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(StatisticsModel model);
    }
}
