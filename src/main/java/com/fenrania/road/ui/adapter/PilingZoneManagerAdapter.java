package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilingZoneModel;
import com.fenrania.road.R;

import java.util.List;

/**
 * >>> 标段/工区列表
 * 选中行背景高亮，当前工作的标段文字标红。
 */
public class PilingZoneManagerAdapter extends BaseAdapter {

    private Context mContext;
    private List<PilingZoneModel> mList;
    /**
     * 选中行，-1 表示无
     */
    private int defItem = -1;
    /**
     * 当前工作标段的 SiteIntervalId
     */
    private String currentSiteIntervalId;

    public PilingZoneManagerAdapter(Context context, List<PilingZoneModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setCurrentPilingZone(String siteIntervalId) {
        this.currentSiteIntervalId = siteIntervalId;
    }

    public void setDefselect(int position) {
        this.defItem = position;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pilingzone_adapter, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_pilingZoneAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PilingZoneModel model = mList.get(position);
        holder.tvName.setText(model.getPilingZoneName());

        // 复用的行也要重设颜色
        holder.tvName.setTextColor(model.getSiteIntervalId().equals(currentSiteIntervalId) ? Color.RED : Color.BLACK);
        if (position == defItem) {
            convertView.setBackgroundColor(Color.parseColor("#b37ed321"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
    }
}
