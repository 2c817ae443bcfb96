/*
 * Shows a login form prefilled with the account name and password from ConfigUtil, and forwards
 * either the entered text or a settings request to DialogLoginCallBack. Neither the back key nor
 * an outside touch closes it, and neither button dismisses it. It stays open until code calls
 * dismissDialog. showDialog uses a static isShow flag shared by all instances, so only one login
 * dialog is shown at a time.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;

public class DialogLogin extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogLogin";
    private View                 view;
    private Dialog               dialog;
    private EditText             etUserName;
    private EditText             etPassword;
    private Button               btnLogin;
    private TextView             tvSetting;
    private DialogLoginCallBack  callBack;
    private static boolean       isShow = false;

    public void setCallBack(DialogLoginCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_login, container);
        initView(view);
        // initData must follow initView, because it writes into the EditTexts that initView looks
        // up.
        initData();
        return view;
    }

    private void initView(View view) {
        etUserName = (EditText) view.findViewById(R.id.et_username_dialog_login);
        etPassword = (EditText) view.findViewById(R.id.et_password_dialog_login);
        btnLogin = (Button) view.findViewById(R.id.btn_login_dialog_login);
        tvSetting = (TextView) view.findViewById(R.id.tv_setting_dialog_login);
        // setFlags replaces the paint's flags with only the underline flag, which draws the
        // settings text as an underlined link.
        tvSetting.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvSetting.getPaint().setStyle(Paint.Style.FILL);

        btnLogin.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
    }

    public void initData(){
        // The stored credentials are put into the fields as they are returned, before the user
        // sees the form.
        String username = ConfigUtil.getInstance().getAccountName();
        etUserName.setText(username);
        String pwd = ConfigUtil.getInstance().getAccountPwd();
        etPassword.setText(pwd);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);  //设置触摸dialog以外的地方可以使dialog取消显示 true:可以取消 false:不可以取消
        // The back key is disabled as well, so the dialog can only be left through the caller's
        // response to login or settings.
        setCancelable(false); //设置这个方法为: true:按返回键可以取消显示 false:按返回键不能取消显示
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));  //解决背景透明 会导致windows背景也透明的问题
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_dialog_login:
                if(callBack != null){
                    // The text is read at click time and passed on without any check. The dialog
                    // stays open, so the caller decides when to dismiss it.
                    String username = etUserName.getText().toString();
                    String password = etPassword.getText().toString();
                    callBack.login(username,password);
                }
                break;
            case R.id.tv_setting_dialog_login:
                if(callBack != null){
                    callBack.setting();
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void showDialog() {
        if(!isShow){
            // Opens through BaseApp.activity's fragment manager. A repeated call while isShow is
            // true does nothing.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag here lets a later showDialog work even if the dialog closed without
        // dismissDialog.
        isShow = false;
        super.onDestroy();
    }

    public interface DialogLoginCallBack{
        void login(String userName,String password);
        void setting();
    }
}
