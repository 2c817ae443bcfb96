/*
 * Lists TemperatureItem readings with a device id, a value, an editable threshold and a time, and
 * writes threshold edits back into the item shown in that row. On each bind the code tags the
 * EditText with the current item, swaps the old TextWatcher for a new one, and then writes the
 * stored threshold into the field. The watcher acts only while the field has focus. It either
 * stores the parsed number and marks the item right, or marks the item not right.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureItem;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemperatureAdapter extends BaseAdapter {

    private static final String TAG = "TemperatureAdapter";
    private LayoutInflater inflater;
    private List<TemperatureItem> mList = new ArrayList<>();
    private Context context;
    /**
     * Built once in the constructor and shared by every row, it gives year-month-day
     * hours:minutes:seconds.
     */
    private SimpleDateFormat dateFormat;


    public TemperatureAdapter(Context context, List<TemperatureItem> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            TemperatureItem temperature = mList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.temperature_item_adpater, null);
                holder = new ViewHolder();
                holder.tvDeviceId = (TextView) convertView.findViewById(R.id.tv_deviceId_item_temperature);
                holder.tvTemperature = (TextView) convertView.findViewById(R.id.tv_value_item_temperature);
                holder.etThreshold = (EditText) convertView.findViewById(R.id.et_threshold_item_temperature);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_item_temperature);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 复用的视图也要指向当前条目
            holder.etThreshold.setTag(temperature);

            holder.tvDeviceId.setText(String.valueOf(temperature.getDeviceId()));
            holder.tvTemperature.setText(DecimalConvert.numberFormat(temperature.getValue(), "0.00"));

            final ViewHolder finalHolder = holder;
            // The old watcher has to be removed first. Otherwise each rebind would add another
            // watcher to the recycled field, and one edit would run all of them.
            if (holder.thresholdWatcher != null) {
                holder.etThreshold.removeTextChangedListener(holder.thresholdWatcher);
            }
            // Kept in the holder so that the next bind of this view can remove it.
            holder.thresholdWatcher = new TextWatcher() {
                private String str;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only edits made while the field has focus are applied, so text set by code
                    // while the field is unfocused leaves the item alone.
                    if (finalHolder.etThreshold.isFocused()) {
                        // The item is read from the tag at edit time, so it is the item the row
                        // shows now.
                        TemperatureItem temperature = (TemperatureItem) finalHolder.etThreshold.getTag();
                        str = s.toString();
                        // The pattern accepts an optional minus sign, digits, and an optional dot
                        // followed by digits. "25" and "-3.5" pass. "", "3.", ".5" and "+2" fail,
                        // which marks the item not right and keeps its old threshold.
                        String regex = "^-?\\d+(\\.\\d+)?$";
                        Pattern pat = Pattern.compile(regex);
                        Matcher matcher = pat.matcher(str);
                        if (matcher.find()) {
                            float val = Float.parseFloat(str);
                            temperature.setThreshold(val);
                            temperature.setRight(true);
                        } else {
                            temperature.setRight(false);
                        }
                    }
                }
            };
            holder.etThreshold.addTextChangedListener(holder.thresholdWatcher);
            // The threshold is written after the new watcher is attached, so this change also goes
            // through the focus check.
            holder.etThreshold.setText(DecimalConvert.numberFormat(temperature.getThreshold(), "0.00"));

            // The time is taken as milliseconds since the epoch, which is what java.util.Date
            // expects.
            String timeStr = dateFormat.format(new Date(temperature.getTime()));
            holder.tvTime.setText(timeStr);

            // Focus is cleared at the end of each bind, so the field does not keep focus after it
            // has been rebound to an item.
            holder.etThreshold.clearFocus();
        } catch (Exception e) {
            // Any failure is logged, and the row is returned as far as it was filled.
            Log.e(TAG, "getView:" + e.getMessage());
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvDeviceId;
        private TextView tvTemperature;
        private EditText etThreshold;
        private TextView tvTime;
        private TextWatcher thresholdWatcher;
    }
}
