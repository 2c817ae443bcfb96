package com.fenrania.road.ui.fragment.settingfragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrania.road.R;

/**
 * >>> 左侧页面列表适配器
 * 每行显示一个页面名称，选中行高亮。
 */
public class FragmentItemAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mTitles;
    /**
     * 当前选中行，-1 表示无
     */
    private int defItem = -1;

    public FragmentItemAdapter(Context context, String[] titles) {
        this.mContext = context;
        this.mTitles = titles;
    }

    /**
     * 设置选中行，调用者随后 notifyDataSetChanged 刷新
     */
    public void setDefselect(int position) {
        this.defItem = position;
    }

    @Override
    public int getCount() {
        return mTitles == null ? 0 : mTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return mTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_title, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_fragmentItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(mTitles[position]);
        // 复用的行也要重设背景
        if (position == defItem) {
            convertView.setBackgroundColor(Color.parseColor("#b37ed321"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
