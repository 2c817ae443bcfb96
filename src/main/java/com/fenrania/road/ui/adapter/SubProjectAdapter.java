/*
 * Lists sub-projects by title and highlights the row whose id equals selectId. The highlight is
 * keyed by id rather than position, so it stays on the same sub-project if the list is reordered.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.graphics.Color;

import com.fenrania.road.R;

import java.util.List;

/**
 * >>> 分部工程列表，选中的分部工程背景高亮
 */
public class SubProjectAdapter extends CommonAdapter<SubProjectAdapter.SubProject> {

    /**
     * 选中分部工程的 id
     */
    private String selectId;

    public SubProjectAdapter(Context context, List<SubProject> list) {
        super(context, R.layout.item_subproject_adapter, list);
    }

    /**
     * Takes effect on the next notifyDataSetChanged; null leaves no row highlighted, since equals
     * with null is false.
     */
    public void setSelectSubProject(String id) {
        this.selectId = id;
    }

    @Override
    public void convert(ViewHolder holder, SubProject subProject) {
        holder.setText(R.id.tv_title_subProjectAdapter, subProject.getTitle());
        // 复用的行也要重设背景
        holder.getConvertView().setBackgroundColor(Color.parseColor(subProject.getId().equals(selectId) ? "#b37ed321" : "#b3ffffff"));
    }

    /**
     * 分部工程：id 与名称
     */
    public static class SubProject {
        private String id;
        private String title;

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
