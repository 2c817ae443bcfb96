package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrania.road.R;

import java.util.List;

/**
 * >>> 分部工程列表，选中的分部工程背景高亮
 */
public class SubProjectAdapter extends BaseAdapter {

    private Context mContext;
    private List<SubProject> mList;
    /**
     * 选中分部工程的 id
     */
    private String selectId;

    public SubProjectAdapter(Context context, List<SubProject> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setSelectSubProject(String id) {
        this.selectId = id;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subproject_adapter, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_subProjectAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubProject subProject = mList.get(position);
        holder.tvTitle.setText(subProject.getTitle());
        // 复用的行也要重设背景
        if (subProject.getId().equals(selectId)) {
            convertView.setBackgroundColor(Color.parseColor("#b37ed321"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }

    /**
     * 分部工程：id 与名称
     */
    public static class SubProject {
        private String id;
        private String title;

        public SubProject() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
