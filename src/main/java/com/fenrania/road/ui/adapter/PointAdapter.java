/*
 * Shows a list of CoordPointModel points, one row per point, with its name and its source and
 * destination X, Y and Z values, each passed through DecimalConvert with the pattern "0.0000". The
 * adapter keeps the caller's list by reference, so edits the caller makes to that list are what
 * the rows show on the next refresh. Rows are recycled through a ViewHolder kept in the view's
 * tag. Every bind rewires tap and long-press on the row container, and each one reports the row's
 * position to the ItemCallback given to setCallback.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.commonutils.coord.CoordPointModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;

import java.util.ArrayList;
import java.util.List;

/**
 * >>> 点集合的显示适配器
 *
 */

public class PointAdapter extends BaseAdapter {

    private static final String TAG = "PointAdapter";
    private LayoutInflater inflater;
    /**
     * This empty list is replaced in the constructor. The constructor stores the caller's
     * reference rather than a copy, so getCount and getView read whatever the caller's list holds
     * at that moment.
     */
    private List<CoordPointModel> mList = new ArrayList<>();
    private ItemCallback callback;
    private Context context;

    public PointAdapter(Context context, List<CoordPointModel> list) {
        this.context = context;
        mList = list;
        inflater = LayoutInflater.from(context);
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
        // The id is just the position, so a row's id shifts when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // A new row is inflated and its eight views are looked up once. A recycled row gets
            // them back from its tag, which saves a findViewById call for each view on every
            // scroll.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_point_item, null);
                holder = new ViewHolder();
                holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_pointItem);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_pointName);
                holder.tvSrcX = (TextView) convertView.findViewById(R.id.tv_srcCoordx);
                holder.tvSrcY = (TextView) convertView.findViewById(R.id.tv_srcCoordy);
                holder.tvSrcZ = (TextView) convertView.findViewById(R.id.tv_srcCoordz);
                holder.tvDstX = (TextView) convertView.findViewById(R.id.tv_dstCoordx);
                holder.tvDstY = (TextView) convertView.findViewById(R.id.tv_dstCoordy);
                holder.tvDstZ = (TextView) convertView.findViewById(R.id.tv_dstCoordz);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both listeners are set again on every bind. Without that, a recycled row would still
            // report the position it was first built for.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.click(position);
                }
            });
            holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callback.longClick(position);
                    // Returning true consumes the long press, so a plain click is not also
                    // delivered for the same touch.
                    return true;
                }
            });

            CoordPointModel model = mList.get(position);
            holder.tvName.setText(model.getName());
            holder.tvSrcX.setText(DecimalConvert.numberFormat(model.getSrcX(), "0.0000"));
            holder.tvSrcY.setText(DecimalConvert.numberFormat(model.getSrcY(), "0.0000"));
            holder.tvSrcZ.setText(DecimalConvert.numberFormat(model.getSrcZ(), "0.0000"));
            holder.tvDstX.setText(DecimalConvert.numberFormat(model.getDstX(), "0.0000"));
            holder.tvDstY.setText(DecimalConvert.numberFormat(model.getDstY(), "0.0000"));
            holder.tvDstZ.setText(DecimalConvert.numberFormat(model.getDstZ(), "0.0000"));
        } catch (Exception e) {
            // Any exception while binding is logged with its message, and the row is returned as
            // far as it was filled.
            Log.e(TAG, "" + e.getMessage());
        }
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llItem;
        private TextView tvName;
        private TextView tvSrcX;
        private TextView tvSrcY;
        private TextView tvSrcZ;
        private TextView tvDstX;
        private TextView tvDstY;
        private TextView tvDstZ;
    }

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the screen that owns the list. Both methods receive the row's index into
     * mList.
     */
    public interface ItemCallback {
        void click(int position);

        void longClick(int position);
    }
}
