/*
 * Collects an operator name and a phone number and hands them out as a new UserModel. Confirm
 * checks the fields in order (empty name, empty phone, then phone format) and stops at the first
 * failure with a toast; otherwise it calls DialogCallBack.click with the user. Cancel calls
 * DialogCallBack.cancel. Neither button closes the dialog, so closing is up to the caller through
 * dismissDialog. A static isShow flag keeps show() from opening a second instance while one is
 * marked shown.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;

public class DialogUser extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogUser";
    private static boolean isShow = false;
    private View view;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private EditText etUserName;
    private EditText etUserPhone;

    private DialogCallBack callBack;
    private Dialog dialog;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's own layout size is not applied; onStart sets the
        // window width to wrap the content instead.
        view = inflater.inflate(R.layout.dialog_user_cfg, null);
        initView(view);
        return view;
    }

    private void initView(View inflate) {
        mBtnCancel = inflate.findViewById(R.id.btn_cancel_userManager);
        mBtnConfirm = inflate.findViewById(R.id.btn_confirm_userManager);
        etUserName = inflate.findViewById(R.id.et_userName_userManager);
        etUserPhone = inflate.findViewById(R.id.et_userPhone_userManager);

        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_userManager:
                // Cancel only notifies; it does not dismiss.
                if (callBack != null)
                    callBack.cancel();
                break;
            case R.id.btn_confirm_userManager:
                String name = etUserName.getText().toString();
                String phone = etUserPhone.getText().toString();
                // With both fields empty only the name message appears, since each check returns
                // on failure.
                if (CharUtils.isEmpty(name)) {
                    ToastUtil.showMsg("操作员不能为空");
                    return;
                }

                if (CharUtils.isEmpty(phone)) {
                    ToastUtil.showMsg("联系方式不能为空");
                    return;
                }

                if (!CharUtils.isPhone(phone)) {
                    ToastUtil.showMsg("联系方式格式错误");
                    return;
                }

                // With no callback set, a valid entry produces nothing.
                if (callBack != null) {
                    UserModel user = new UserModel();
                    // A fresh UUID is made on every confirm, so pressing confirm twice yields two
                    // users with different ids.
                    user.setUserId(Tools.generateUUID());
                    user.setUserName(name);
                    user.setUserPhone(phone);
                    callBack.click(user);
                }
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //外部不能点击取消
        dialog.setCanceledOnTouchOutside(false);
        //取消监听
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the dialog saved in onCreateDialog, which runs before onStart.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resets isShow only if the dialog still reports showing; onDestroy resets it regardless.
        dismissDialog();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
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
}
