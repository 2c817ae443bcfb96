/*
 * Adapter for the left-hand page list. Each title string is one item_fragment_title row; the row
 * at defItem gets the highlight colour and every other row gets the plain one.
 */
package com.fenrania.road.ui.fragment.settingfragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.fenrania.road.R;
import com.fenrania.road.ui.adapter.CommonAdapter;
import com.fenrania.road.ui.adapter.ViewHolder;

import java.util.Arrays;

/**
 * >>> 左侧页面列表适配器
 * 每行显示一个页面名称，选中行高亮。
 */
public class FragmentItemAdapter extends CommonAdapter<String> {

    /**
     * 当前选中行，-1 表示无
     */
    private int defItem = -1;

    public FragmentItemAdapter(Context context, String[] titles) {
        // Arrays.asList gives a fixed-size list backed by the array, so rows cannot be added or
        // removed through this adapter.
        super(context, R.layout.item_fragment_title, Arrays.asList(titles));
    }

    /**
     * 设置选中行，调用者随后 notifyDataSetChanged 刷新
     */
    public void setDefselect(int position) {
        this.defItem = position;
    }

    @Override
    public void convert(ViewHolder holder, String title) {
        holder.setText(R.id.tv_title_fragmentItem, title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // 复用的行也要重设背景
        view.setBackgroundColor(Color.parseColor(position == defItem ? "#b37ed321" : "#b3ffffff"));
        return view;
    }
}
