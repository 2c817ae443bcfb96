/*
 * Lists MaterialModel layers as rows of id, name and compaction type, and reports a tap on a row
 * to a single optional OnItemClickListener. The listener field is read only when the tap happens,
 * so setListener can be called before or after the list is shown.
 */
package com.fenrania.road.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.commonutils.vo.CompactionTypeEnum;
import com.fenrania.road.R;

import java.util.List;

/**
 * >>> 层位(材料)列表：编号、名称、类型，点击一行通知监听者
 */
public class MaterialAdapter extends CommonAdapter<MaterialModel> {

    private OnItemClickListener listener;

    public MaterialAdapter(Activity activity, List<MaterialModel> datas) {
        super(activity, R.layout.item_material_adapter, datas);
    }

    @Override
    public void convert(ViewHolder holder, final MaterialModel model) {
        LinearLayout ll = holder.getView(R.id.ll_item_materialAdapter);
        // 复用的行拿到的是本次绑定的数据
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored.
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });

        // The numeric id is turned into text because setText takes a String.
        holder.setText(R.id.tv_id_materialAdapter, String.valueOf(model.getMaterialID()));
        holder.setText(R.id.tv_name_materialAdapter, model.getMaterialName());
        // MaterialState 为 CompactionTypeEnum 的编号(1 水稳, 2 沥青)
        holder.setText(R.id.tv_state_materialAdapter, String.valueOf(CompactionTypeEnum.fromType(model.getMaterialState())));
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MaterialModel model);
    }
}
