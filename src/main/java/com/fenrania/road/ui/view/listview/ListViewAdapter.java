/*
 * Adapter whose rows are ListItem objects that build their own views. getView passes the context,
 * the recycled view and a shared inflater to the item. isEnabled asks the item whether it is
 * clickable, so items that are not clickable become disabled rows.
 */
package com.fenrania.road.ui.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 由 ListItem 组成的列表，每行的布局和显示由 ListItem 自己完成。
 * 列表由调用者原地修改后 notifyDataSetChanged 刷新。
 */
public class ListViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ListItem> mItems;
    /**
     * Created once from the context and passed to every item, so items do not need to create their
     * own inflater.
     */
    private LayoutInflater mInflater;

    public ListViewAdapter(Context context, ArrayList<ListItem> items) {
        this.mContext = context;
        this.mItems = items;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return mItems.get(position).isClickable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mItems.get(position).getView(mContext, convertView, mInflater);
    }
}
