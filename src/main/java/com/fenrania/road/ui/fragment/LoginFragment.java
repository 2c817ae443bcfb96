/*
 * Shows the signed-in user name and login time from SysOperator, and lets the user log out after
 * confirming in a DialogTip. Confirming runs CheckOut, which sets the operator state to 0 off the
 * main thread. Then, on the main thread, it calls SysOperator.checkOut, opens SplashScreenActivity
 * with a RESTART extra of 1 and ends the hosting activity through ActivityManager. The one
 * KProgressHUD built in initView is used for every logout attempt, so onAttach must have set
 * mActivity before the view is created.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.activity.SplashScreenActivity;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

public class LoginFragment extends BaseSettingFragment implements View.OnClickListener{
    private static final String TAG = "LoginFragment";
    private View view;
    private Activity mActivity;
    private EditText mEtUserName;
    private EditText mEtTimeCfg;
    private Button mBtnLoginExit;
    private KProgressHUD hud;

    public LoginFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        // Reads the label through the static BaseApp.activity and also stores it in the inherited
        // _strSummary.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.logininfo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login_cfg, container, false);
        // initView must come first, because initData fills the EditTexts it looks up.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        String userName = SysOperator.getUserName();
        // The user name is filled only when it is non-empty; otherwise the field keeps its layout
        // default.
        if(!CharUtils.isEmpty(userName)){
            mEtUserName.setText(userName);
        }
        long loginTime = SysOperator.getLoginTime();
        // The stored login time is turned into display text by TimeConvert and is always written
        // to the field.
        String time =  TimeConvert.getDateToString(loginTime);
        mEtTimeCfg.setText(time);

    }

    private void initView(View view) {
        mEtUserName = (EditText) view.findViewById(R.id.userName_cfg);
        mEtTimeCfg = (EditText) view.findViewById(R.id.et_time_fragment_cfglogin);
        mBtnLoginExit = (Button) view.findViewById(R.id.btn_loginExit_fragment_cfgLogin);
        mBtnLoginExit.setOnClickListener(this);
        hud = new KProgressHUD(mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_loginExit_fragment_cfgLogin:
               // A new dialog is built for each click. Confirming starts the task and closes the
               // dialog, and cancelling only closes it.
               final DialogTip tipCFG = new DialogTip();
                tipCFG.setTitle("警告");
                tipCFG.setTitleColor(Color.RED);
                tipCFG.setMessage("是否退出当前账户?");
                tipCFG.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        hud.setLabel("退出中....");
                        CheckOut checkOut = new CheckOut(hud);
                        // The task is started before the dialog is dismissed and then runs on its
                        // own.
                        checkOut.execute();
                        tipCFG.dismissDialog();
                    }
                    @Override
                    public void cancel() {
                        tipCFG.dismissDialog();
                    }
                });
                tipCFG.show();
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CheckOut extends AsyncTask<Void,Void,Boolean>{
        private KProgressHUD hud;
        public CheckOut(KProgressHUD hud) {
            this.hud = hud;
        }
        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }
        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            try {
               // The state is set before the sleep, so it has already changed even if the sleep is
               // interrupted and the result stays false.
               SysOperator.setState(0);
                // A fixed one-second pause that keeps the HUD visible.
                Thread.sleep(1000);
                result =true;
            } catch (InterruptedException e) {
                Log.e(TAG,"CheckOut Exception:"+e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The HUD is dismissed before either branch, so it is closed before any navigation.
            DialogUtils.dimissDialog(hud);
            if(aBoolean){
               // The full checkout and the restart happen only after the background step has
               // succeeded.
               SysOperator.checkOut();
                Intent intent = new Intent(mActivity, SplashScreenActivity.class);
                intent.putExtra("RESTART",1);
                mActivity.startActivity(intent);
                // The splash screen is started first, and then the hosting activity is ended
                // through ActivityManager.
                ActivityManager.getInstance().endActivity(mActivity);
            }
            else {
                ToastUtil.showMsg("登出失败");
            }
        }
    }
}
