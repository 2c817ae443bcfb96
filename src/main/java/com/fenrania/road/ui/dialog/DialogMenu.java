/*
 * Main menu dialog fragment with six buttons. onClick routes each button to one DialogMenuCallBack
 * method and then dismisses the dialog. The static isShow flag is shared by every instance: show()
 * acts only while it is false and sets it, and dismissDialog and onDestroy clear it.
 * onCreateDialog removes the title and lets an outside touch cancel, and onStart then sizes the
 * window to its content on a transparent background.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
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

import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;

/**
 * 主菜单：工程管理、导入文件、校准配置、系统设置、数据查询、退出系统
 * 点击按钮先通知回调再关闭菜单；点击菜单外或返回键关闭菜单。
 */
public class DialogMenu extends DialogFragment implements View.OnClickListener {

    /**
     * Fragment tag used when the menu is added to the fragment manager.
     */
    private static final String TAG = "DialogMenu";
    /**
     * 所有实例共用，一个菜单显示时其他实例的 show() 不起作用
     */
    private static boolean isShow = false;
    private View view;
    private Dialog dialog;
    private DialogMenuCallBack callBack;

    public void setDialogMenuCallBack(DialogMenuCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.dialog_menu, container);
        initView();
        return view;
    }

    private void initView() {
        view.findViewById(R.id.btn_project_DialogMenu).setOnClickListener(this);
        view.findViewById(R.id.btn_import_DialogMenu).setOnClickListener(this);
        view.findViewById(R.id.btn_calibration_DialogMenu).setOnClickListener(this);
        view.findViewById(R.id.btn_setting_DialogMenu).setOnClickListener(this);
        view.findViewById(R.id.btn_updata_DialogMenu).setOnClickListener(this);
        view.findViewById(R.id.btn_exit_DialogMenu).setOnClickListener(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is kept so that onStart and dismissDialog can reach it and its window later.
        this.dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        // These settings run before super.onStart shows the dialog. WRAP_CONTENT width lets the
        // menu layout set its own width, and the transparent drawable removes the default dialog
        // background.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Clearing the flag here covers closings that skip dismissDialog, such as a back press or
        // an outside touch, so a later show() is not blocked.
        isShow = false;
        super.onDestroy();
    }

    public void dismissDialog() {
        // The flag is cleared here only if the dialog was showing; otherwise it waits for
        // onDestroy.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // The flag is set right after the show request and before the dialog exists, so a
            // second call made before the fragment commits is ignored.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onClick(View v) {
        // With a null callback the tap still closes the menu.
        if (callBack != null) {
            switch (v.getId()) {
                case R.id.btn_project_DialogMenu:
                    callBack.btn_ProjectManagement();
                    break;
                case R.id.btn_import_DialogMenu:
                    callBack.btn_ImportFile();
                    break;
                case R.id.btn_calibration_DialogMenu:
                    callBack.btn_Calibration();
                    break;
                case R.id.btn_setting_DialogMenu:
                    callBack.btn_setting();
                    break;
                case R.id.btn_updata_DialogMenu:
                    callBack.btn_UpData();
                    break;
                case R.id.btn_exit_DialogMenu:
                    callBack.btn_exit();
                    break;
            }
        }
        // Dismissal always comes after the callback, so the callback runs while the menu is still
        // up.
        dismissDialog();
    }

    public interface DialogMenuCallBack {
        void btn_ProjectManagement();//工程管理

        void btn_ImportFile();//导入文件

        void btn_Calibration();//校准配置

        void btn_setting();//系统设置

        void btn_UpData();//数据查询

        void btn_exit();//退出系统
    }
}
