/*
 * Caches a row's inflated view and the child views found in it. get either inflates a new row and
 * stores the holder as that row's tag, or reads the holder back from a recycled convertView's tag.
 * getView resolves each child id once and keeps it in a SparseArray for later binds.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * >>> CommonAdapter 的通用行缓存
 * 每行的控件按 id 查找一次后缓存，行视图复用时一起复用。
 */
public class ViewHolder {

    private SparseArray<View> mViews;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mViews = new SparseArray<>();
        // attachToRoot is false so the row takes the parent's layout params without being added,
        // since the list view adds rows itself.
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get recovers this holder from a recycled row.
        mConvertView.setTag(this);
    }

    /**
     * convertView 为空时新建行，否则取出它保存的 ViewHolder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        // A null lookup result is stored as null, so the next call for that id searches again.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }
}
