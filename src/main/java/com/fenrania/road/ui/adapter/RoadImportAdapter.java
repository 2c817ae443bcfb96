/*
 * Lists imported RoadModel records, one row per record, showing the mile text and the six values
 * lx, ly, cx, cy, rx and ry. The list passed to the constructor is held by reference. Rows are
 * recycled through a ViewHolder in the view's tag. Each bind wires tap and long-press on the
 * container to an optional ItemClickCallback, which receives the view and the position.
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

import com.tj.cn.baseframework.po.RoadModel;
import com.fenrania.road.R;

import java.util.ArrayList;
import java.util.List;

/**
 * >>> 文件导入模块的控件适配器
 *
 */

public class RoadImportAdapter extends BaseAdapter {

    private static final String TAG = "RoadImportAdapter";
    private LayoutInflater inflater;
    /**
     * This empty list is overwritten in the constructor with the caller's list, which is shared
     * rather than copied.
     */
    private List<RoadModel> mList = new ArrayList<>();
    private ItemClickCallback callback;

    private Context context;

    public RoadImportAdapter(Context context, List<RoadModel> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        mList = list;
    }

    /**
     * May be set before or after the list is shown. The click handlers read this field only when
     * an event happens, so while it is null, taps are simply ignored.
     */
    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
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
        // Position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // The first use of a view inflates adapter_road_import and caches its eight views in a
            // holder. Later binds of the same view take the holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_road_import, null);
                holder = new ViewHolder();
                holder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_container_importAdapter);
                holder.mile = (TextView) convertView.findViewById(R.id.pile_mile);
                holder.lx = (TextView) convertView.findViewById(R.id.pile_lx);
                holder.ly = (TextView) convertView.findViewById(R.id.pile_ly);
                holder.cx = (TextView) convertView.findViewById(R.id.pile_cx);
                holder.cy = (TextView) convertView.findViewById(R.id.pile_cy);
                holder.rx = (TextView) convertView.findViewById(R.id.pile_rx);
                holder.ry = (TextView) convertView.findViewById(R.id.pile_ry);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The handlers are replaced on each bind so that the position they capture matches the
            // record now shown in this recycled row.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(v, position);
                    }
                }
            });
            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback != null) {
                        callback.onLongClick(v, position);
                    }
                    // True is returned even when no callback is set, so a long press never falls
                    // through to the click handler.
                    return true;
                }
            });
            RoadModel roadModel = mList.get(position);
            holder.mile.setText(roadModel.getMile());
            // The six coordinates are turned into text with String.valueOf, with no fixed number
            // of decimals. The mile value above is set exactly as returned.
            holder.lx.setText(String.valueOf(roadModel.getLx()));
            holder.ly.setText(String.valueOf(roadModel.getLy()));
            holder.cx.setText(String.valueOf(roadModel.getCx()));
            holder.cy.setText(String.valueOf(roadModel.getCy()));
            holder.rx.setText(String.valueOf(roadModel.getRx()));
            holder.ry.setText(String.valueOf(roadModel.getRy()));
        } catch (Exception e) {
            // A failure while binding is logged, and the row is returned as far as it was filled.
            Log.e(TAG, "FileImportAdapter:" + e.getMessage());
        }
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llContainer;
        private TextView mile;
        private TextView lx;
        private TextView ly;
        private TextView cx;
        private TextView cy;
        private TextView rx;
        private TextView ry;
    }

    public interface ItemClickCallback {
        void onClick(View v, int position);

        void onLongClick(View v, int position);
    }
}
