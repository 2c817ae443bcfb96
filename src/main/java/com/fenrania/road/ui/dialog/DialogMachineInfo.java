/*
 * Presents machines in a full-screen list dialog and passes the tapped machine, copied into a
 * PipeMachine, back through DialogMachineCallBack before closing. The list starts empty and is
 * replaced by setDataBeans. That call must happen before the view is created, because initView
 * builds the adapter from the current list. Tapping the title layout, touching outside or pressing
 * back closes the dialog with no callback. show() is guarded by a static isShow flag shared by all
 * instances and reset by dismissDialog and onDestroy.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bean.RespMachineBean;
import com.tj.cn.baseframework.po.PipeMachine;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.MachineInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器信息对话框
 */
public class DialogMachineInfo extends DialogFragment {
    private static final String TAG           = "DialogMachineInfo";
    private              ListView mLvMachines;
    private Dialog               dialog;
    private MachineInfoAdapter   mAdapter;
    /**
     * Starts as an empty list so that the adapter gets a list even if setDataBeans is never
     * called.
     */
    private List<RespMachineBean.DataBean.MachineListBean> mList               = new ArrayList<>();
    private RelativeLayout       mRlMahineTitle;
    private static boolean       isShow            = false;
    private DialogMachineCallBack      mCallBack;

    public void setCallBack(DialogMachineCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void setDataBeans(List<RespMachineBean.DataBean.MachineListBean> dataBeans) {
        // Keeps the caller's list object itself, and that object is what initView and the item
        // clicks later read.
        mList = dataBeans;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_machine, container);
        initView(inflate);


        return inflate;
    }

    private void initView(View inflate) {
        mLvMachines = (ListView) inflate.findViewById(R.id.lv_machines_machineinfo);
        mRlMahineTitle = (RelativeLayout) inflate.findViewById(R.id.rl_title_machineinfo);
        mRlMahineTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // The adapter and the click handler share mList, so a row position indexes the same entry
        // the adapter displayed.
        mAdapter = new MachineInfoAdapter(getContext(),mList);
        mLvMachines.setAdapter(mAdapter);
        mLvMachines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RespMachineBean.DataBean.MachineListBean machineListBean = mList.get(position);
                PipeMachine dataBean = new PipeMachine();
                // Exactly five fields are copied from the bean. Nothing else is set on the new
                // PipeMachine here.
                dataBean.setMachineCode(machineListBean.getMachinecode());
                dataBean.setMachineType(machineListBean.getMachinetype());
                dataBean.setMachineModel(machineListBean.getMachinemodel());
                dataBean.setPipeDiameter(machineListBean.getPipediameter());
                dataBean.setMachineId(machineListBean.getMachineid());

                // The callback runs before dismissDialog, so the caller receives the selection
                // while the dialog is still showing.
                mCallBack.setMachineInfo(position,dataBean);
                dismissDialog();
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // An outside touch cancels this dialog too, as does the back key.
        dialog.setCanceledOnTouchOutside(true);  //设置触摸dialog以外的地方可以使dialog取消显示 true:可以取消 false:不可以取消
        setCancelable(true); //设置这个方法为: true:按返回键可以取消显示 false:按返回键不能取消显示
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));  //解决背景透明 会导致windows背景也透明的问题
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            //在onSart方法更改Dialog大小才起作用
            Window dialogWindow = getDialog().getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));//改成透明
            //以下设置按需要添加，不是必须的
            WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
            p.dimAmount = 0.5f;  //值是0-1，可以调节dialog的透明程度
            p.y = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();  // 实例化的getDefaultDisplay方法过时需要使用dialogWindow.getWindowManager()
            dialogWindow.setAttributes(p);  //设置生效
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); //同样用过时的方法

                // The arithmetic leaves the display size unchanged. For example, 1080 * 1 - 0 by
                // 1920 * 1 gives a 1080x1920 window.
                dialog.getWindow().setLayout(dm.widthPixels * 1 - 0, dm.heightPixels * 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if(!isShow){
            // Skipped while any DialogMachineInfo is marked as shown, because isShow is static.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Resetting on destroy keeps a dialog that closed by another route from blocking later
        // show() calls.
        isShow = false;

        super.onDestroy();
    }

    /**
     * Implemented by the caller. It gets the row position and a PipeMachine built for that tap.
     */
    public interface DialogMachineCallBack{
        void setMachineInfo(int position,PipeMachine dataBean);
    }
}
