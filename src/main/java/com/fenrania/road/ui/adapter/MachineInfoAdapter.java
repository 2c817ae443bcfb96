/*
 * Binds each machine entry to an item_machine_adapter row showing its code, model and pipe
 * diameter.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.bean.RespMachineBean;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;

import java.util.List;

/**
 * >>> 机械列表：编号、型号、管径
 */
public class MachineInfoAdapter extends CommonAdapter<RespMachineBean.DataBean.MachineListBean> {

    public MachineInfoAdapter(Context context, List<RespMachineBean.DataBean.MachineListBean> datas) {
        super(context, R.layout.item_machine_adapter, datas);
    }

    @Override
    public void convert(ViewHolder holder, RespMachineBean.DataBean.MachineListBean bean) {
        holder.setText(R.id.tv_code_machineAdapter, bean.getMachinecode());
        holder.setText(R.id.tv_model_machineAdapter, bean.getMachinemodel());
        // The diameter goes through DecimalConvert.numberFormat with the pattern "0.00", while the
        // code and model are shown as given.
        holder.setText(R.id.tv_diameter_machineAdapter, DecimalConvert.numberFormat(bean.getPipediameter(), "0.00"));
    }
}
