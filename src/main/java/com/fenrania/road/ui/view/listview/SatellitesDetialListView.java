/*
 * List view of satellites in view, with a fixed header row. The constructor inflates the row
 * layout as a header, fills it with column titles and installs an inner adapter over mSatellites.
 * setGSVMap replaces that list with the map's values in ascending key order, and clearSatellites
 * replaces it with an empty list; both then notify the adapter.
 */
package com.fenrania.road.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;
import com.fenrania.road.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 卫星详细列表：卫星、系统、仰角、方位角、信噪比，首行为表头
 */
public class SatellitesDetialListView extends ListView {

    private List<SatelliteEntity> mSatellites = new ArrayList<>();
    private SatelliteAdapter mAdapter;

    public SatellitesDetialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View header = LayoutInflater.from(context).inflate(R.layout.item_satellite_detail, this, false);
        setText(header, "卫星", "系统", "仰角", "方位角", "信噪比");
        // false makes the header non-selectable; as a header it sits above the adapter's rows and
        // is not one of its positions.
        addHeaderView(header, null, false);
        mAdapter = new SatelliteAdapter();
        setAdapter(mAdapter);
    }

    /**
     * 显示一轮 GSV 的卫星，按键(系统序号*1000+PRN)排序
     */
    public void setGSVMap(HashMap<Integer, SatelliteEntity> map) {
        // TreeMap orders by Integer key. For example, keys 2003, 1012 and 1005 come out as 1005,
        // 1012, 2003, which groups the satellites by system and then by PRN. The TreeMap copy also
        // leaves the caller's map untouched.
        mSatellites = new ArrayList<>(new TreeMap<>(map).values());
        mAdapter.notifyDataSetChanged();
    }

    public void clearSatellites() {
        // A new list is assigned rather than cleared, the same way setGSVMap replaces the
        // reference the adapter reads.
        mSatellites = new ArrayList<>();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shared by the header and the data rows, so both fill the same five view ids of
     * item_satellite_detail.
     */
    private static void setText(View row, String name, String system, String elevation, String azimuth, String snr) {
        ((TextView) row.findViewById(R.id.tv_name_satDetail)).setText(name);
        ((TextView) row.findViewById(R.id.tv_system_satDetail)).setText(system);
        ((TextView) row.findViewById(R.id.tv_elevation_satDetail)).setText(elevation);
        ((TextView) row.findViewById(R.id.tv_azimuth_satDetail)).setText(azimuth);
        ((TextView) row.findViewById(R.id.tv_snr_satDetail)).setText(snr);
    }

    private class SatelliteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSatellites.size();
        }

        @Override
        public Object getItem(int position) {
            return mSatellites.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row has every field rewritten below, including the system colour, so no
            // values from its previous satellite remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_satellite_detail, parent, false);
            }
            SatelliteEntity sat = mSatellites.get(position);
            // The name and colour come from SatellitesSNRView helpers. Elevation and azimuth get a
            // degree sign, and SNR is shown as its plain value.
            setText(convertView, SatellitesSNRView.satName(sat), sat.mSystem,
                    sat.mElevation + "°", sat.mAzimuth + "°", String.valueOf(sat.mSnr));
            ((TextView) convertView.findViewById(R.id.tv_system_satDetail))
                    .setTextColor(SatellitesSNRView.systemColor(sat.mSystem));
            return convertView;
        }
    }
}
