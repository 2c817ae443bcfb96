/*
 * Offers two actions and an exit button through IOperation. The first button calls operation1 and
 * the second calls operation2, each before the dialog is dismissed; exit only dismisses. A static
 * isShow flag keeps show() from opening a second instance while one is marked shown. dismissDialog
 * or onDestroy clears the flag.
 */
package com.fenrania.road.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;

/**
 * 多操作界面
 */
public class OperationDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "OperationDialog";
    private static boolean isShow = false;
    private View view;
    private Activity mActivity;
    private Dialog dialog;
    private IOperation callBack;

    private Button btn1;
    /**
     * btn3 is wired to operation2, the second action.
     */
    private Button btn3;
    private Button btnExit;

    public void setCallBack(IOperation callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onAttach(Context context) {
        if (mActivity == null) {
            this.mActivity = (Activity) context;
        }
        super.onAttach(context);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.operation_dialog, container);
        initView();
        return view;
    }

    private void initView() {
        btn1 = view.findViewById(R.id.btn_1_operation_dialog);
        btn1.setOnClickListener(this);
        btn3 = view.findViewById(R.id.btn_3_operation_dialog);
        btn3.setOnClickListener(this);
        btnExit = view.findViewById(R.id.btn_exit_operation_dialog);
        btnExit.setOnClickListener(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        this.dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        // Layout and background are applied before super.onStart shows the dialog.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onStart();
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    /**
     * isShow is reset only when the dialog was showing; onDestroy resets it in every case.
     */
    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_1_operation_dialog:
                // The callback runs first, so it sees the dialog still showing; the dialog is
                // dismissed even when no callback is set.
                if(callBack != null)
                    callBack.operation1();
                dismissDialog();
                break;
            case R.id.btn_3_operation_dialog:
                if(callBack != null)
                    callBack.operation2();
                dismissDialog();
                break;
            // Exit calls no callback.
            case R.id.btn_exit_operation_dialog:
                dismissDialog();
                break;
        }
    }


    /**
     * Neither method receives the dialog, since the dialog dismisses itself after each one.
     */
    public interface IOperation {
        void operation1();
        void operation2();
    }
}
