/*
 * Lists piling zones by name. The row at position defItem gets a highlight background, and any
 * zone whose SiteIntervalId matches currentSiteIntervalId gets red text. Both markers are plain
 * fields set by the caller, who must call notifyDataSetChanged for them to show.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilingZoneModel;
import com.fenrania.road.R;

import java.util.List;

/**
 * >>> 标段/工区列表
 * 选中行背景高亮，当前工作的标段文字标红。
 */
public class PilingZoneManagerAdapter extends CommonAdapter<PilingZoneModel> {

    /**
     * 选中行，-1 表示无
     */
    private int defItem = -1;
    /**
     * 当前工作标段的 SiteIntervalId
     */
    private String currentSiteIntervalId;

    public PilingZoneManagerAdapter(Context context, List<PilingZoneModel> list) {
        super(context, R.layout.item_pilingzone_adapter, list);
    }

    /**
     * equals is called on the model's id, so a null value here just leaves every row black.
     */
    public void setCurrentPilingZone(String siteIntervalId) {
        this.currentSiteIntervalId = siteIntervalId;
    }

    public void setDefselect(int position) {
        this.defItem = position;
    }

    @Override
    public void convert(ViewHolder holder, PilingZoneModel model) {
        TextView tvName = holder.getView(R.id.tv_name_pilingZoneAdapter);
        tvName.setText(model.getPilingZoneName());
        // 复用的行也要重设颜色
        tvName.setTextColor(model.getSiteIntervalId().equals(currentSiteIntervalId) ? Color.RED : Color.BLACK);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Every row gets a background, not only the selected one, so a recycled row loses an old
        // highlight; the default defItem of -1 matches no position.
        view.setBackgroundColor(Color.parseColor(position == defItem ? "#b37ed321" : "#b3ffffff"));
        return view;
    }
}
