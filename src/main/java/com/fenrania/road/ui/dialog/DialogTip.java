package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tj.cn.commonutils.callback.DialogCallBack;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;

/**
 * 提示框：标题、提示信息、确认/取消。
 * 两个按钮都不关闭对话框，只通知回调，由调用者用 dismissDialog 关闭。
 */
public class DialogTip extends DialogFragment implements View.OnClickListener {


    private static final String TAG = "DialogTip";
    private View                view;
    private Dialog              dialog;
    private RelativeLayout      mRelativeLayout;
    private TextView            mTitle;
    private Button              mBtnCancel;
    private Button              mBtnConfirm;
    private DialogCallBack      callBack;
    private TextView            mMessage;
    private String title;//标题文字
    private String message;//提示信息
    private int                 titleColor  = Color.BLACK;
    /**
     * Holds a View visibility constant (VISIBLE, INVISIBLE or GONE) that is passed straight to
     * setVisibility.
     */
    private int                 isShowConfirm = View.VISIBLE;
    private int                 isShowCancel = View.VISIBLE;
    /**
     * Static, so it is shared by every instance. While one instance is showing, show() on any
     * other instance does nothing.
     */
    private static boolean      isShow      = false;

    public void setIsShowConfirm(int isShowConfirm) {
        this.isShowConfirm = isShowConfirm;
    }

    public void setIsShowCancel(int isShowCancel) {
        this.isShowCancel = isShowCancel;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_tip, container);
        initView(view);
        return view;
    }

    /**
     * Title, colour and button visibility are read only here. Their setters must therefore run
     * before the view is created to take effect.
     */
    private void initView(View inflate) {
        mRelativeLayout = (RelativeLayout) inflate.findViewById(R.id.rl_dialog_TipDialog);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel_TipDialog);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm_TipDialog);
        mTitle = (TextView) inflate.findViewById(R.id.tv_title_TipDialog);

        mMessage = (TextView) inflate.findViewById(R.id.tv_message_TipDialog);

        mTitle.setTextColor(titleColor);
        mTitle.setText(title);
        mMessage.setText(message);

        // The root layout gets this listener but matches no case in onClick, so taps on it are
        // consumed and ignored.
        mRelativeLayout.setOnClickListener(this);
        mBtnCancel.setVisibility(isShowCancel);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setVisibility(isShowConfirm);
        mBtnConfirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_TipDialog:
                if (callBack != null) {
                    callBack.cancel();
                }
                break;
            case R.id.btn_confirm_TipDialog:
                if (callBack != null) {
                    // The confirm button carries no value, so null is passed.
                    callBack.click(null);
                }
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the content view is set, and DialogFragment sets it
        // after this method. It cannot move to onStart.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);  //设置触摸dialog以外的地方可以使dialog取消显示 true:可以取消 false:不可以取消
        // Here the back key cancels the dialog, but a touch outside it does not.
        setCancelable(true); //设置这个方法为: true:按返回键可以取消显示 false:按返回键不能取消显示
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));  //解决背景透明 会导致windows背景也透明的问题
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any failure here, such as a missing dialog or activity, is only logged. The window then
        // keeps its default size and dim.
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
                dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // When onDismiss runs the dialog is no longer showing, so this call does not clear isShow;
        // onDestroy does.
        dismissDialog();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * Adds the fragment to BaseApp.activity's fragment manager under TAG. isShow is set at once,
     * before the transaction is carried out.
     */
    public void show() {
        if(!isShow){
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag here covers every way of closing, because dismissDialog clears it only
        // while the dialog is still showing.
        isShow = false;

        super.onDestroy();
    }
}
