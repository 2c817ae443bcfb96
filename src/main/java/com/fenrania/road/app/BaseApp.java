/*
 * Holds the application logic run through Tinker's delegate. When the base context attaches, it
 * prepares BaseContext and MultiDex and installs Tinker through Bugly's Beta, with a listener that
 * only logs patch events. onCreate then publishes the instance and application context in static
 * fields and creates the ActivityManager singleton that activities push onto. It also sets up
 * crash handling, screen conversion and Bugly crash reporting. Static fields hold the current
 * MyBaseActivity and an administrator flag. Instance fields keep a signal flag and the last NMEA
 * timestamp.
 */
package com.fenrania.road.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.CrashHandler;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.fenrania.road.ui.activity.MyBaseActivity;
import com.fenrania.road.ui.activity.SplashScreenActivity;
import com.fenrania.road.util.ApplicationUtils;

import java.util.Locale;

/**
 * App,项目启动入口
 */

public class BaseApp extends DefaultApplicationLike {
    private static final String TAG = "BaseApp";
    private static BaseApp instance;
    /**
     * Set by MyBaseActivity in onCreate and onResume, so it holds whichever such activity was
     * created or resumed last.
     */
    public  static MyBaseActivity activity;
    public static Context mContext;

    /**
     * 管理员
    */
    public static boolean isAdministrator = false;
    public static  int AdministratorPwd =111111;
    private boolean isSignal = false;

    public String getDefaultUser(){ return "admin"; }
    public String getDefaultPassword(){ return "<default-password>"; }
    public String getDefaultUserId(){ return "www.vendor.example"; }

    /**
     * Starts as the time this object was built, until setNmeaTime replaces it.
     */
    private long nmeaTime = System.currentTimeMillis();

    public BaseApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Runs before onCreate; BaseContext and MultiDex are set up from the raw base context before
     * Tinker is installed.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        BaseContext.init(base);
        MultiDex.install(base);

        // 安装 Tinker 并设置补丁过程回调
        Beta.installTinker(this);
        Beta.betaPatchListener = new com.tencent.bugly.beta.interfaces.BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
                Log.d(TAG, "onPatchReceived:" + patchFileUrl);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // Percentage of bytes saved; for example, 512 of 2048 gives 25, and a total of 0
                // prints 0 instead of dividing by zero.
                Log.d(TAG, String.format(Locale.getDefault(),
                        "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
            }

            @Override
            public void onDownloadSuccess(String msg) {
                Log.d(TAG, "补丁下载成功:" + msg);
            }

            @Override
            public void onDownloadFailure(String msg) {
                Log.d(TAG, "补丁下载失败:" + msg);
            }

            @Override
            public void onApplySuccess(String msg) {
                Log.d(TAG, "补丁应用成功:" + msg);
            }

            @Override
            public void onApplyFailure(String msg) {
                Log.d(TAG, "补丁应用失败:" + msg);
            }

            @Override
            public void onPatchRollback() {
                Log.d(TAG, "补丁回滚");
            }
        };
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks lifecycleCallbacks) {
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }


    /**
     * 返回 BaseApp 全局对象实例
     */
    public static BaseApp getInstance() {
        return BaseApp.instance;
    }

    public boolean isSignal() {
        return isSignal;
    }

    public void setSignal(boolean signal) {
        isSignal = signal;
    }

    /**
     * 初始化方法
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // instance and mContext stay null until this point, so getInstance returns null and
        // updateNightMode cannot work before onCreate.
        instance = this;
        mContext = getApplication();

        // Must run before any activity calls ActivityManager.getInstance, which throws until init
        // has run.
        ActivityManager.init();

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(mContext, true, SplashScreenActivity.class);

        ScreenConvertUtils.init(mContext);

        String packageName = mContext.getPackageName();
        String processName = ApplicationUtils.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
        // Reports are uploaded only from the main process, whose name equals the package name; an
        // unknown process name is also treated as main.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        Bugly.setIsDevelopmentDevice(mContext, false);
        Bugly.init(mContext, "BUGLY_APP_ID", false, strategy);
    }

    /**
     * 设置夜间模式
     */
    public static void updateNightMode(boolean isNightMode){
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Configuration config = mContext.getResources().getConfiguration();
        // Clears the night bits of uiMode and then sets YES or NO, leaving the other uiMode bits
        // unchanged.
        config.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        config.uiMode |= isNightMode ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        mContext.getResources().updateConfiguration(config, dm);
    }
    /**
     * 获取nmea的时间戳
     */
    public long getNmeaTime(){
        return nmeaTime;
    }
    /**
     * 更新时间戳
     */
    public void setNmeaTime(long timetamp){
        nmeaTime = timetamp;
    }
}
