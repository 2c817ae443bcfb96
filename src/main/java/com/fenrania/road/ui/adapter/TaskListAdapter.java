/*
 * Lists TaskModel entries in rows built from dialog_tasklist_item, showing the site interval id,
 * name, begin time and elevation. The row whose site interval id equals
 * SysOperator.getSiteIntervalId() gets a different background from all the others. Views are
 * cached in a ViewHolder kept in the row's tag. The list is the reference given to the
 * constructor.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;

import java.util.List;

/**
 * >>> 任务列表适配器
 *
 *
 */

public class TaskListAdapter extends BaseAdapter {
    private static final String TAG = "TaskListAdapter";

    private List<TaskModel> mList;
    private Context mContext;

    public TaskListAdapter(List<TaskModel> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //声明
        ViewHolder holder;
        if (convertView == null) {
            //实例化内容
            holder = new ViewHolder();
            // The row is inflated without a parent. Its views are looked up once, and the holder
            // is stored in the tag for reuse.
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_tasklist_item, null);
            holder.TaskItem = (LinearLayout) convertView.findViewById(R.id.ll_task_item);
            //获取Id
            holder.tvId = (TextView) convertView.findViewById(R.id.tv_TaskId);
            //获取任务名
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_taskName);
            //获取任务时间
            holder.tvBeginTime = (TextView) convertView.findViewById(R.id.tv_TaskTime);
            //获取高程
            holder.tvElevation = (TextView) convertView.findViewById(R.id.tv_taskElevation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskModel taskModel = mList.get(position);
        // Both branches set a colour, so a recycled row never keeps the background of the task it
        // showed before.
        if(taskModel.getSiteIntervalId().equals(SysOperator.getSiteIntervalId())){
            convertView.setBackgroundColor(Color.parseColor("#b37ed321"));
        }else{
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
        }
        holder.tvId.setText(taskModel.getSiteIntervalId());
        holder.tvName.setText(taskModel.getName());
        long time = taskModel.getBeginTime();
        // A begin time of 0 is treated as unset, and the row shows a fixed message instead of a
        // date.
        if (time == 0) {
            holder.tvBeginTime.setText("任务时间无效");
        } else {
            String date = TimeConvert.getDateToString(time);
            holder.tvBeginTime.setText(date);
        }
        // The elevation goes through the pattern "0.00米", which carries the unit text after the
        // number.
        holder.tvElevation.setText(DecimalConvert.numberFormat(taskModel.getElevation(), "0.00米"));
        return convertView;
    }

    class ViewHolder {
        LinearLayout TaskItem;
        TextView tvId;
        TextView tvName;
        TextView tvBeginTime;
        TextView tvElevation;

    }
}
