/*
 * Lists UltrasonicItem readings, one row per item, showing the device id, the value through the
 * pattern "0.00", a state text and a formatted time. Rows are recycled through a ViewHolder stored
 * in the view's tag. The list is the caller's own, held by reference.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicItem;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UltrasonicAdapter extends BaseAdapter {

    private static final String TAG = "UltrasonicAdapter";
    private LayoutInflater inflater;
    private List<UltrasonicItem> mList = new ArrayList<>();
    private Context context;
    /**
     * Built once in the constructor and shared by every row. Its fixed locale means the output
     * does not follow the device language.
     */
    private SimpleDateFormat dateFormat;

    public UltrasonicAdapter(Context context, List<UltrasonicItem> list) {
        this.context = context;
        mList = list;
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // A new view inflates ultrasonic_item_adpater and caches its four text views. A
            // recycled view takes the holder back from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ultrasonic_item_adpater, null);
                holder = new ViewHolder();
                holder.tvDeviceId = (TextView) convertView.findViewById(R.id.tv_deviceId_item_ultrasonic);
                holder.tvUltrasonic = (TextView) convertView.findViewById(R.id.tv_value_item_ultrasonic);
                holder.tvState = (TextView) convertView.findViewById(R.id.tv_state_item_ultrasonic);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_item_ultrasonic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // All four text views are set again for the current item, so a recycled row does not
            // keep values from the item it showed before.
            UltrasonicItem ultrasonic = mList.get(position);
            holder.tvDeviceId.setText(String.valueOf(ultrasonic.getDeviceId()));
            holder.tvUltrasonic.setText(DecimalConvert.numberFormat(ultrasonic.getValue(), "0.00"));
            // The state text comes from the item's state object. A null state shows "未知", as
            // UltrasonicFragment does.
            holder.tvState.setText(ultrasonic.getState() == null ? "未知" : ultrasonic.getState().getInfo());

            // The time is read as milliseconds since the epoch and shown as year-month-day
            // hours:minutes:seconds.
            String timeStr = dateFormat.format(new Date(ultrasonic.getTime()));
            holder.tvTime.setText(timeStr);
        } catch (Exception e) {
            // Errors while binding are logged with the method name, and the row is returned as far
            // as it was filled.
            Log.e(TAG, "getView:" + e.getMessage());
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvDeviceId;
        private TextView tvUltrasonic;
        private TextView tvState;
        private TextView tvTime;
    }
}
