/*
 * Start-up screen that prepares storage and services, picks a splash logo, and then either enters
 * the paving screen or asks the user to log in. On API 23 and above, work waits for storage
 * permissions through EasyPermissions. Below that, LazyLoading shows a progress HUD for about two
 * seconds first. Both routes run initStorage and then Init. If SysOperator reports mode 1, Init
 * goes to the main screen after a 3 s timer. Otherwise a login dialog logs in through the
 * "SSM_UPLOAD" upload server, or stores the name locally when that server is absent. Every result
 * reaches mHandler as GUIDE_RESULT, which navigates and ends this activity, or as INFO, which
 * shows a toast.
 */
package com.fenrania.road.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotLoginBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.dialog.DialogLogin;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashScreenActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * GUIDE_RESULT and INFO are the two message.what codes mHandler acts on; other codes are
     * ignored.
     */
    private static final int GUIDE_RESULT = 1;
    private static final int INFO = 2;

    /**
     * Intent extra; a value of RESTART_OK makes onCreate pop older SplashScreenActivity instances
     * before pushing this one.
     */
    public static final String RESTART = "RESTART";
    public static final int RESTART_OK = 1;

    private static String TAG = "SplashScreenActivity";

    /**
     * Captured once when the activity is constructed and used as the directory that setLogo scans.
     */
    private final String LOGO = AppEnvironment.getLogoDir();

    private ImageView ivSplash;

    /**
     * Request code passed to EasyPermissions; the grant and deny callbacks do not check it.
     */
    private final int RC_WRITE_AND_READ_STORAGE = 1;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        // A missing extra reads as 0, so only an explicit RESTART_OK clears earlier splash
        // instances.
        if (getIntent().getIntExtra(RESTART, 0) == RESTART_OK) {
            ActivityManager.getInstance().popClsActivity(SplashScreenActivity.class);
        }
        ActivityManager.getInstance().pushStack(this);
        ivSplash = findViewById(R.id.iv_splash);
        //初始化Toast
        ToastUtil.init(BaseApp.mContext);

        // Runtime permission checks apply only from API 23; older devices run start-up after a
        // HUD-covered delay instead.
        if (Build.VERSION.SDK_INT >= 23) { //android 23以上版本要检测权限
            requestPermissions();
        } else {
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("自检中...");
            LazyLoading lazyLoading = new LazyLoading(hud);
            lazyLoading.execute();
        }
    }

    /**
     * 初始化存储区
     */
    private void initStorage() {
        // Directories and logging are set up before setLogo reads the logo directory.
        initBase(BaseApp.mContext);
        setLogo();
    }

    /**
     * 初始化各个基础控件
     */
    private void initBase(Context context) {
        // The steps run in order inside one try, so an exception in one skips the rest; if
        // CanBus.open throws, Convertor and SysOperator are never initialised, and the error is
        // only logged.
        try {
            //创建目录
            createSDCardDefaultDir();
            //初始化log
            LogToFile.init(context, AppEnvironment.getLogDir());
            //初始化CANbus
            CanBus.Instance().open();
            //初始化坐标转换
            Convertor.init(context);
            //初始化各系统控制器
            SysOperator.init(null);
        } catch (Exception e) {
            Log.e(TAG, "initBase:" + e.getMessage());
        }
    }

    /**
     * 创建默认的目录
     */
    private void createSDCardDefaultDir() {
        // Directories are created only when external storage reports MEDIA_MOUNTED; otherwise
        // nothing is created.
        String state = Environment.getExternalStorageState();
        //先检查SDCard状态，然后再创建项目目录
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            //project默认存储路径
            File projectPath = new File(AppEnvironment.getDefaultPath());
            if (!projectPath.exists()) {
                // mkdirs also creates missing parent folders, while the logo folder below uses
                // mkdir, which creates only the last level.
                projectPath.mkdirs();
            }

            //Logo路径
            File logoPath = new File(AppEnvironment.getLogoDir());
            if (!logoPath.exists()) {
                logoPath.mkdir();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // If both permissions are already granted, start-up runs at once; otherwise the system
        // dialog answers through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, perms)) {
            initStorage();
            Init();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "请给予权限，否则程序无法运行", RC_WRITE_AND_READ_STORAGE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        for (String per : perms) {
            LogToFile.d(TAG, "权限获取成功:" + per);
        }
        // Granting runs the same start-up sequence as the already-granted path.
        initStorage();
        Init();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // On denial, start-up stops after the log and toast; initStorage and Init are not run, so
        // the screen stays on the splash.
        for (String per : perms) {
            LogToFile.d(TAG, "权限获取被拒:" + per);
        }
        ToastUtil.showMsg("权限被拒绝将无法正常运行");
    }

    /**
     * 设置logo
     */
    private void setLogo() {

        //是否找到自定义logo
        boolean isFlag = false;

        // On a match, the file name is appended directly to this directory string to form the
        // image path.
        String logoPath = LOGO;

        File file = new File(logoPath);

        if (file.exists()) {
            //如果路径存在
            File[] files = file.listFiles();
            List<File> logoFile = new ArrayList<>();
            for (File file1 : files) {
                // Keeps only .jpg and .png files, so every candidate below already ends in one of
                // those extensions.
                if (file1.getName().endsWith(".jpg") || file1.getName().endsWith(".png")) {
                    //找.jpg或.png格式的图片
                    logoFile.add(file1);
                }
            }
            //遍历存在的图片查找是否存在logo的图片
            String regx = "^(logo.)((jpg)|(png))$";
            for (File file1 : logoFile) {
                // The first matching file in listFiles order wins, and the loop stops.
                if (file1.getName().matches(regx)) {
                    isFlag = true;
                    logoPath = logoPath + file1.getName();
                    break;
                } else {
                    isFlag = false;
                }
            }
        } else {
            isFlag = false;
            // A missing logo directory is created for later use, and the default image is shown
            // this time.
            file.mkdir();
        }

        // Without a custom logo file, the built-in drawable is used.
        if (!isFlag) {//如果不存在,设置默认logo
            ivSplash.setBackgroundResource(R.drawable.ic_highway);
        } else {
            Drawable drawable = BitmapDrawable.createFromPath(logoPath);
            ivSplash.setBackgroundDrawable(drawable);
        }

    }


    /**
     * Init is reachable from requestPermissions, onPermissionsGranted and LazyLoading, and
     * synchronized serialises these calls.
     */
    private synchronized void Init() {
        try {
            //判断用户是否登录
            int state = SysOperator.getMode();
            Log.d(TAG, "用户状态:" + state);
            // Mode 1 skips the dialog; any other value shows the login dialog.
            if (state == 1) {
                //已登录
                gotoMain();
            } else {
                final DialogLogin loginDialog = new DialogLogin();
                loginDialog.setCallBack(new DialogLogin.DialogLoginCallBack() {
                    //实现DialogLoginCallBack 接口
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void login(String userName, String password) {
                        // Its return value is discarded.
                        Tools.getMacWithNetworkInterface();
                        // Empty fields only produce a toast, and no login request is made.
                        if (CharUtils.isEmpty(userName)) {
                            ToastUtil.showMsg("请输入用户名");
                        } else if (CharUtils.isEmpty(password)) {
                            ToastUtil.showMsg("请输入密码");
                        } else {
                            //物联网登陆
                            KProgressHUD hud = new KProgressHUD(SplashScreenActivity.this);
                            hud.setLabel("登录中...");
                            IOTLogin(userName, password, hud);
                        }
                    }

                    /**
                     * 设置
                     */
                    @Override
                    public void setting() {
                        // Opens SettingActivity on top while the splash and the dialog remain.
                        Intent intent = new Intent(SplashScreenActivity.this, SettingActivity.class);
                        startActivity(intent);
                    }
                });
                loginDialog.showDialog();
            }
        } catch (Exception e) {
            Log.e(TAG, "Init:" + e.getMessage());
        }
    }

    //物联网登陆
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void IOTLogin(String strName, String strPassWd, KProgressHUD hud) {
        // The HUD is shown here, and each branch below dismisses it, in finally blocks or
        // directly.
        hud.show();
        // A null server means uploading is not running, so the else branch logs in locally without
        // a network call.
        UploadServer uploadServer = CanBus.Instance().getSsm().get("SSM_UPLOAD");
        if (uploadServer != null) {
            final KProgressHUD mhud = hud;
            uploadServer.Login(strName, strPassWd, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    try {
                        // Trace: a non-empty message with code 200 saves the login and toasts this
                        // text; code 500 with message "x" toasts "x"; an empty message toasts
                        // "登录失败" whatever the code.
                        String msg = "登录成功";
                        Gson gson = new Gson();
                        RespLotLoginBean respLotLoginBean = gson.fromJson(data, RespLotLoginBean.class);
                        String resultMsg = respLotLoginBean.getMsg();

                        if (!CharUtils.isEmpty(resultMsg)) {
                            if (respLotLoginBean.getCode() == 200) {
                                Log.i(TAG, respLotLoginBean.getMsg());
                                //登录成功后，对数据进行存储
                                loginSuccess(respLotLoginBean);
                            } else {
                                msg = respLotLoginBean.getMsg();
                            }
                        } else {
                            msg = "登录失败";
                        }

                        Message message = Message.obtain();
                        message.what = INFO;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        // A JSON parse failure, a null data block or a bad value in loginSuccess
                        // lands here; the toast is shown and nothing is saved past the failing
                        // step.
                        Log.e(TAG, "" + e.getMessage());
                        ToastUtil.showMsg("登录失败");
                    } finally {
                        DialogUtils.dimissDialog(mhud);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    try {
                        Message message = Message.obtain();
                        message.what = INFO;
                        message.obj = errorMsg;
                        // The server's error text is sent to mHandler, which shows it as a toast.
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    } finally {
                        DialogUtils.dimissDialog(mhud);
                    }
                }
            });
        } else {
            Log.i(TAG, "上传未开启");
            DialogUtils.dimissDialog(hud);
            UserModel userModel = new UserModel();
            userModel.setUserId(strName);
            userModel.setUserName(strName);
            //保存用户名
            ConfigUtil.getInstance().setAccountName(strName);
            ConfigUtil.getInstance().setAccountPwd(strPassWd);
            loginSuccess(strName, strName, strName);
        }

    }

    /**
     * 登录成功
     */
    private void loginSuccess(RespLotLoginBean respLotLoginBean) {
        // The device secret doubles as the random code that SysOperator.init receives, before the
        // other fields are stored.
        String RandomCode = respLotLoginBean.getData().getDeviceSecret();
        String userName = respLotLoginBean.getData().getAccount();
        SysOperator.init(RandomCode);
        //存储随机码
        SysOperator.setRandomCode(RandomCode);
        //保存用户名
        SysOperator.setUserName(userName);
        SysOperator.setSectId(String.valueOf(respLotLoginBean.getData().getBidId()));
        SysOperator.setSectName(respLotLoginBean.getData().getBidName());
        SysOperator.setSiteId(String.valueOf(respLotLoginBean.getData().getWorkzoneId()));
        SysOperator.setMachineId(String.valueOf(respLotLoginBean.getData().getMachineId()));

        SysOperator.setCategory(respLotLoginBean.getData().getCategory());
        SysOperator.setProductKey(respLotLoginBean.getData().getProductKey());
        SysOperator.setDeviceName(respLotLoginBean.getData().getDeviceName());
        SysOperator.setDeviceSecret(respLotLoginBean.getData().getDeviceSecret());
        SysOperator.setProjectId(String.valueOf(respLotLoginBean.getData().getFreedom2()));
        ConfigUtil.getInstance().setIotProductId(respLotLoginBean.getData().getProductKey());
        ConfigUtil.getInstance().setIotDeviceName(respLotLoginBean.getData().getDeviceName());
        ConfigUtil.getInstance().setIotDevicePsk(respLotLoginBean.getData().getDeviceSecret());
        // Integer.valueOf throws on a non-numeric port; the onSuccess catch then reports failure,
        // and setState and saveConfig below are never reached.
        ConfigUtil.getInstance().setIotSerial(respLotLoginBean.getData().getIotaddress(),
                Integer.valueOf(respLotLoginBean.getData().getIotport()));
        ConfigUtil.getInstance().setDamConstructionType(respLotLoginBean.getData().getConstructionType());
        // Login time is stored as epoch milliseconds.
        SysOperator.setLoginTime(new Date().getTime());
        //保存用户
        SysOperator.setState(1);
        SysOperator.saveConfig();
        Message message = new Message();
        message.what = GUIDE_RESULT;
        mHandler.sendMessage(message);
    }

    /**
     * Local counterpart of the server login, filling only the id, machine, terminal, name and time
     * fields.
     */
    private void loginSuccess(String userId, String userName, String snToken) {
        SysOperator.init(userName);

        SysOperator.setRandomCode(userId);
        SysOperator.setMachineId(userName);
        SysOperator.setTerminalId(snToken);
        SysOperator.setUserName(userName);
        SysOperator.setLoginTime(new Date().getTime());
        //保存用户
        SysOperator.setState(1);
        SysOperator.saveConfig();
        Message message = new Message();
        message.what = GUIDE_RESULT;
        mHandler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case GUIDE_RESULT:

                        //--------------------设置用户名--------------------
                        CrashReport.setUserId(SysOperator.getUserName());
                        //判断横版竖版
                        boolean isHorziontion = ConfigUtil.getInstance().getDisplay();
                        // Both values of the display setting open PavingActivity_H.
                        if (isHorziontion) {
                            startActivity(new Intent(SplashScreenActivity.this, PavingActivity_H.class));
                        } else {
                            startActivity(new Intent(SplashScreenActivity.this, PavingActivity_H.class));
                        }
                        // The splash is ended once the next screen starts.
                        ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
                        break;

                    case INFO:
                        String info = (String) msg.obj;
                        ToastUtil.showMsg(info);
                        break;

                }
            } catch (Exception e) {
                // Any failure while handling a message logs the error and closes the splash.
                LogToFile.e(TAG, "启动失败:" + e.getMessage());
                ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
            }
        }
    };

    /**
     * An already logged-in user sees a loading HUD for 3000 ms before GUIDE_RESULT navigates away.
     */
    private void gotoMain() {
        //显示加载等待
        final KProgressHUD hud = new KProgressHUD(this);
        hud.setLabel("加载中...");
        DialogUtils.showDialog(hud);
        final Timer t = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the single run ends the Timer's background thread.
                t.cancel();
                DialogUtils.dimissDialog(hud);
                Message message = new Message();
                message.what = GUIDE_RESULT;
                mHandler.sendMessage(message);
            }
        };
        t.schedule(tt, 3000);
    }

    @SuppressLint("StaticFieldLeak")
    private class LazyLoading extends AsyncTask<Void, Void, Void> {

        private KProgressHUD hud;

        public LazyLoading(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            hud.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A 2000 ms sleep on the worker thread; onPostExecute then runs start-up on the
                // main thread.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(TAG, "LazyLoading Exception:" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            hud.dismiss();
            // Start-up errors here are logged, and the activity stays on the splash.
            try {
                initStorage();
                Init();
            } catch (Exception e) {
                Log.e(TAG, "LazyLoading Exception:" + e.getMessage());
            }
        }
    }

}
