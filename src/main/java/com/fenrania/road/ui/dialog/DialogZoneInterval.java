/*
 * Edits two non-zero float values, horizontal and vertical, and returns them through
 * DialogZoneIntervalCallBack. setData stores the starting values, which onCreateView writes into
 * the two fields, so it must be called before the view is created. Confirm validates and parses
 * the text, then passes both numbers and the dialog to confirm; cancel passes the dialog to
 * cancel. Neither path dismisses the dialog here, so the callback has to call dismissDialog.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;

/**
 * 行列配置框
 */
public class DialogZoneInterval extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private static final String TAG = "DialogZoneInterval";
    private static boolean isShow = false;

    private View view;
    private Button btn_ok;
    private Button btn_cancel;

    private EditText et_Horizontal;
    private EditText et_Vertical;
    private DialogZoneIntervalCallBack callBack;

    /**
     * Defaults to 0 until setData runs. Each parse on confirm also overwrites it, even when the
     * value is then rejected.
     */
    private float horizontal;
    private float vertical;

    public void setData(float h, float v) {
        this.horizontal = h;
        this.vertical = v;
    }

    public void setCallBack(DialogZoneIntervalCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_zoneinterval, null);

        et_Horizontal = view.findViewById(R.id.et_horizontial_zoneInterval_dialog);
        et_Vertical = view.findViewById(R.id.et_vertical_zoneInterval_dialog);
        btn_ok = view.findViewById(R.id.btn_confrim_zoneInterval_dialog);
        btn_cancel = view.findViewById(R.id.btn_cancel_zoneInterval_dialog);

        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // Writes the float with String.valueOf, e.g. 2.5f gives "2.5" and an unset value gives
        // "0.0".
        et_Horizontal.setText(String.valueOf(horizontal));
        et_Vertical.setText(String.valueOf(vertical));
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //外部不能点击取消
        dialog.setCanceledOnTouchOutside(false);
        //取消监听
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width wraps the content because the view was inflated with no parent.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confrim_zoneInterval_dialog:
                try {
                    // Empty fields are rejected before parsing. Text that does not parse as a
                    // float, such as "-", lands in the catch below, is logged and shown as a
                    // toast.
                    if (CharUtils.isEmpty(et_Horizontal.getText()) ||
                            CharUtils.isEmpty(et_Vertical.getText())) {
                        ToastUtil.showMsg(R.string.toast_empty);
                        return;
                    }

                    horizontal = Float.parseFloat(et_Horizontal.getText().toString());
                    vertical = Float.parseFloat(et_Vertical.getText().toString());
                    // Zero in either field is refused, including "0.0" and "-0"; negative values
                    // pass.
                    if (horizontal == 0 || vertical == 0) {
                        ToastUtil.showMsg(R.string.toast_zero);
                        return;
                    }

                    // The dialog itself is passed so the callback can close it.
                    callBack.confirm(horizontal, vertical, this);
                } catch (NumberFormatException ex) {
                    Log.e(TAG, "onClick Exception:" + ex.getMessage());
                    ToastUtil.showMsg(R.string.toast_empty);
                }
                break;
            case R.id.btn_cancel_zoneInterval_dialog:
                // Cancel also leaves closing to the callback.
                callBack.cancel(this);
                break;
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // isShow is cleared only when a showing dialog is dismissed here; onDestroy clears it
            // in every case.
            isShow = false;
        }
    }

    public void show() {
        // isShow is static, so this guard applies across all instances of the class.
        if (!isShow) {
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
     * confirm receives only parsed, non-zero values.
     */
    public interface DialogZoneIntervalCallBack {
        void confirm(float horizontal, float vertical, DialogZoneInterval dialog);

        void cancel(DialogZoneInterval dialog);
    }
}
