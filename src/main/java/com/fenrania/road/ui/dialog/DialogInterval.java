/*
 * Lists site intervals in a full-screen dialog and turns the tapped row into a PilingZoneModel
 * that is handed back to the caller. The caller must call setDataBeans and setCallBack before
 * showing, because initView reads the list once, when the view is created. A row tap copies the
 * bean's fields into a new model tagged with the network zone type and passes it, with the row
 * position, to DialogIntervalCallBack. The dialog then closes whether or not that call succeeded.
 * Tapping the outer layout, tapping outside the dialog or pressing back also closes it, and a
 * static isShow flag keeps show() from opening a second copy.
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

import com.tj.cn.baseframework.bean.RespIntervalSiteBean;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.DialogIntervalAdapter;

import java.util.List;

/**
 * 区间列表对话框
 */
public class DialogInterval extends DialogFragment {
    private static final String TAG            = "DialogWorkSiteList";
    private              ListView mLvPileList;
    private Dialog              dialog;
    private DialogIntervalAdapter mAdapter;
    /**
     * The same list object is given to the adapter and indexed by row position in the click
     * handler, so a ListView position always maps to the same entry here.
     */
    private List<RespIntervalSiteBean.DataBean.SiteintervallistBean> mDataBeans;
    private RelativeLayout      mRlPileList;
    private static boolean      isShow   = false;
    private DialogIntervalCallBack mCallBack;

    public void setCallBack(DialogIntervalCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void setDataBeans(List<RespIntervalSiteBean.DataBean.SiteintervallistBean> mDataBeans) {
        this.mDataBeans = mDataBeans;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_interval_cfg, container);
        initView(inflate);


        return inflate;
    }

    private void initView(View inflate) {
        mLvPileList = (ListView) inflate.findViewById(R.id.lv_PileList);
        mRlPileList = (RelativeLayout) inflate.findViewById(R.id.rl_PileList);

        // The outer layout surrounds the list, so a tap on the area around it closes the dialog
        // without a callback.
        mRlPileList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        mLvPileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row position indexes straight into mDataBeans. This works because the
                    // adapter was built from this same list.
                    RespIntervalSiteBean.DataBean.SiteintervallistBean dataBean = mDataBeans.get(position);
                    PilingZoneModel pilingZonePo = new PilingZoneModel();
                    // The interval id is converted to text with String.valueOf before it is stored
                    // on the model.
                    pilingZonePo.setSiteIntervalId(String.valueOf(dataBean.getSiteintervalid()));
                    pilingZonePo.setStartMile(dataBean.getStartmile());
                    pilingZonePo.setEndMile(dataBean.getStopmile());
                    pilingZonePo.setLength(dataBean.getLength());
                    pilingZonePo.setPileType(dataBean.getPiletype());
                    pilingZonePo.setMinLength(dataBean.getMinlength());
                    pilingZonePo.setMaxLength(dataBean.getMaxlength());
                    pilingZonePo.setVSpacing(dataBean.getVspacing());
                    pilingZonePo.setHSpacing(dataBean.getHspacing());
                    pilingZonePo.setMakeType(dataBean.getMaketype());
                    pilingZonePo.setPileDiameter(dataBean.getPilediameter());
                    pilingZonePo.setDesignNum(dataBean.getDesignnum());
                    pilingZonePo.setPilingZoneName(dataBean.getPilingzonename());
                    // Every zone built from this list is tagged with PilingZoneTypeEnum.network.
                    pilingZonePo.setType(PilingZoneTypeEnum.network.type);

                    // Any exception thrown while mapping or calling back, including one from an
                    // unset callback, is caught and printed instead of being propagated.
                    mCallBack.setIntervalClick(position,pilingZonePo);
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // The finally block closes the dialog after every row tap, whether the
                    // callback succeeded or threw.
                    dismissDialog();
                }

            }
        });

        // With no list set, no adapter is attached and the ListView stays empty.
        if (mDataBeans != null) {
            mAdapter = new DialogIntervalAdapter(getContext(), mDataBeans);
            mLvPileList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Here an outside touch also cancels the dialog, as does the back key.
        dialog.setCanceledOnTouchOutside(true);  //设置触摸dialog以外的地方可以使dialog取消显示 true:可以取消 false:不可以取消
        setCancelable(true); //设置这个方法为: true:按返回键可以取消显示 false:按返回键不能取消显示
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));  //解决背景透明 会导致windows背景也透明的问题
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the window exists by then. Failures are caught and printed.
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

                // The multipliers and the offset leave the size unchanged. For example, a 720x1280
                // display gives a 720x1280 window.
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
            // A second call while any instance is marked as shown does nothing.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;

        super.onDestroy();
    }

    /**
     * Implemented by the caller. It receives the tapped position and a model built fresh for that
     * tap.
     */
    public interface DialogIntervalCallBack{
        void setIntervalClick(int position,PilingZoneModel pilingZonePo);
    }
}
