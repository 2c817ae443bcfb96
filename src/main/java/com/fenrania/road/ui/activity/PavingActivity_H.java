/*
 * Runs the main paving screen: status icons for four device links, live temperature and ultrasonic
 * lists with a computed depth, position readouts, a map or web page, and task selection, start and
 * stop. Sensor beans land in two concurrent maps via msgCallback; a one-second heart job prunes
 * stale ones and posts DISPLAYINFO so mHandler redraws on the main thread. Device states pass
 * through judge and judgeInterval to icon messages, and track points from the started WorkShop
 * arrive as TRACK messages. LoadAllTask picks and saves a task, NewStartTask reloads it by id and
 * binds the WorkShop, and NewStopTask unbinds it.
 */
package com.fenrania.road.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqJoinOrOutTask;
import com.tj.cn.baseframework.bean.RespSubProjectListBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.mould.Bean;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.led.LedServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.bus.strategy.StrategySource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.bus.track.map.Size;
import com.tj.cn.baseframework.dao.RoadModelDao;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.MileUtil;
import com.tj.cn.commonutils.utils.Mileage4Road;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.dialog.DialogMenu;
import com.fenrania.road.ui.dialog.DialogTaskList2;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;
import com.fenrania.road.ui.view.listview.DepthItem;
import com.fenrania.road.ui.view.listview.ListItem;
import com.fenrania.road.ui.view.listview.ListViewAdapter;
import com.fenrania.road.ui.view.listview.TempInfo;
import com.fenrania.road.ui.view.listview.TempItem;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PavingActivity_H extends TitledActivity implements View.OnClickListener {

    /**
     * Also used as the registration key for every observer this screen binds (strategy source, SSM
     * subject, process track observer), so unBind and NewStopTask must pass the same string to
     * remove them.
     */
    private final static String TAG = "PavingActivity_H";


    /**
     * Time of the last TRACK or MONITOR message, set on the main thread and read by Caller_Monitor
     * to decide when to zero the speed display.
     */
    private long lastRecvTime = System.currentTimeMillis();
    /**
     * Set by each NewStartTask from the ultrasonic mode setting (true when the mode is 1); when
     * true, DISPLAYINFO shows a random depth within the configured target range instead of the
     * computed one, and the flag is also passed to WorkShop.
     */
    private boolean isDepthFilter = false;

    /**
     * What codes for mHandler: TEMPERATURE, ULTRASONIC, NTRIP and SYS pick the status icon to
     * update, DISPLAYINFO redraws the sensor lists and depth, TRACK updates position readouts,
     * MONITOR zeroes the speed.
     */
    private final static int TEMPERATURE = 1;
    private final static int ULTRASONIC = 2;
    private final static int POOL = 2;
    private final static int NTRIP = 3;
    private final static int SYS = 4;

    private final static int DISPLAYINFO = 6;

    private final static int TRACK = 8;
    private final static int MONITOR = 9;

    /**
     * Minimum gap in milliseconds between two RECV states of the same device before judgeInterval
     * lets the second one blink its icon.
     */
    private final static int INTERVAL = 1*1000;
    /**
     * Caller_Heart runs every HEART_INTERVAL and drops any sensor bean whose receive time is more
     * than HEART_MAX old, so a sensor that stops reporting leaves the list after about five to six
     * seconds.
     */
    private final static long HEART_INTERVAL =1*1000;
    private final static long HEART_MAX =5*1000;

    /**
     * Caller_Monitor runs every MONITOR_INTERVAL and zeroes the speed display once no track point
     * has arrived for more than MONITOR_MAX.
     */
    private final static long MONITOR_INTERVAL =10*1000;
    private final static long MONITOR_MAX =30*1000;

    private WebView webView;
    private Button btnWork;

    private Button mBtnScreen;
    private Button mBtnNight;

    private Button mBtnPlusZoom;
    private Button mBtnMinusZoom;
    private Button mBtnLocationZoom;

    private Button mBtnMenu;
    private Button mBtnTask;

    private TextView mTvTaskName;

    private TextView tvMileage;
    private TextView tvOffset;

    private TextView tvElevation;
    private TextView tvSpeed;

    private TextView tvDepth;
    private ListView lv_t;
    private ListView lv_u;

    private ImageView ivUltrasonic;
    private TextView tvUltrasonic;
    private ImageView ivTemperature;
    private TextView tvTemperature;
    private ImageView ivNtrip;
    private TextView tvNtrip;
    private ImageView ivSys;
    private TextView tvSys;

    private MapView mapView;

    /**
     * Maps plane coordinates to road mileage and offset; rebuilt by each NewStartTask and null
     * when the Road table has fewer than two rows, in which case TRACK leaves the mileage and
     * offset texts untouched.
     */
    private Mileage4Road mileage4Road;

    /**
     * Task the screen is working on; written from NewStartTask's background thread and from the
     * task dialog, read by the work button and by NewStopTask for its id.
     */
    private TaskModel currentTask;

    /**
     * Two threads shared by three fixed-rate jobs started in onCreate; each job only hands its
     * work to a short-lived executor of its own.
     */
    private ScheduledExecutorService pollingExecutor;

    /**
     * Receives sensor beans from the strategy source bound in bind; only notifyBean does anything
     * here.
     */
    private StrategyObserve msgCallback = new StrategyObserve() {
        @Override
        public void isHaveWorking(MouldTrack track) {

        }

        @Override
        public void notifyBean(Bean bean) {
            // The bean's index is its slot in the map, so a newer reading for the same index
            // replaces the older one instead of adding a row.
            int type = bean.getType();
            int id = bean.getIndex();
            // Type 0 is treated as a temperature reading; every other type goes to the ultrasonic
            // map.
            if(type == 0){
                temperatureMap.put(id,bean);
            }
            else{
                ultrasonicMap.put(id,bean);
            }
        }
    };


    private boolean isNight = false;
    private boolean isHorizontion = false;
    private ListViewAdapter adapter_t;
    private ListViewAdapter adapter_u;
    private ArrayList<ListItem> item_t = new ArrayList<ListItem>();
    private ArrayList<ListItem> item_u = new ArrayList<ListItem>();

    /**
     * Last RECV state kept per device key, used by judgeInterval to measure the gap to the next
     * RECV from that device.
     */
    private ConcurrentHashMap<String, SensorDeviceState> deviceRecvMap = new ConcurrentHashMap<>();

    private boolean isMapView = false;
    /**
     * Re-read from config by each NewStartTask and used by Led_Heart to choose which temperatures
     * feed the LED average.
     */
    private int temperatureOutputType = 0;// 0:平均温度  其他:对应编号温度

    /**
     * Concurrent maps because they are written by the strategy callback, pruned by Caller_Heart on
     * a pool thread and read by mHandler on the main thread.
     */
    private ConcurrentHashMap<Integer,Bean> temperatureMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer,Bean> ultrasonicMap = new ConcurrentHashMap<>();


    /**
     * Menu actions each open another activity, except exit, which asks for confirmation first.
     */
    private DialogMenu.DialogMenuCallBack menuCallback = new DialogMenu.DialogMenuCallBack() {
        @Override
        public void btn_ProjectManagement() {
            Intent intent = new Intent(PavingActivity_H.this, ProjectManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_ImportFile() {
            Intent intent = new Intent(PavingActivity_H.this, ProjectManagerActivity.class);
            // Page 1 opens ProjectManagerActivity on its import page instead of its default page.
            intent.putExtra(ProjectManagerActivity.PAGE, 1);
            startActivity(intent);
        }

        @Override
        public void btn_Calibration() {
            Intent intent = new Intent(PavingActivity_H.this, CalibrationActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_setting() {
            Intent Settingintent = new Intent(PavingActivity_H.this, SettingActivity.class);
            startActivity(Settingintent);
        }

        @Override
        public void btn_UpData() {
            Intent intent = new Intent(PavingActivity_H.this, ResultQueryActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_exit() {
            final DialogTip exitTip = new DialogTip();
            exitTip.setTitle("警告");
            exitTip.setTitleColor(Color.RED);
            exitTip.setMessage("是否确认退出?");
            exitTip.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object data) {
                    // The tip is dismissed before the HUD is built so only the progress HUD is on
                    // screen while ExitTask waits and then exits the app.
                    exitTip.dismissDialog();
                    KProgressHUD hud = new KProgressHUD(PavingActivity_H.this);
                    hud.setLabel("保存数据中...");
                    ExitTask exitTask = new ExitTask(hud);
                    exitTask.execute();
                }

                @Override
                public void cancel() {
                    exitTip.dismissDialog();
                }
            });
            exitTip.show();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case TEMPERATURE:
                    try{
                        // msg.obj comes from DeviceStateEnum.int2map in judge; anything that is
                        // not a DeviceStateEnum raises ClassCastException, which the catch below
                        // logs.
                        DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;
                        switch (deviceState){
                            case DISCONNECT:
                                ivTemperature.setImageResource(R.drawable.ic_electric_n);
                                break;
                            case CONNECT:
                                ivTemperature.setImageResource(R.drawable.ic_electric_g);
                                break;
                            // RECV sets the green icon and reverts to the neutral icon 100 ms
                            // later, so each accepted receive shows as a short blink;
                            // judgeInterval limits these blinks to one per second per device.
                            case RECV:{
                                ivTemperature.setImageResource(R.drawable.ic_electric_g);
                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivTemperature.setImageResource(R.drawable.ic_electric_n);
                                    }
                                }, 100);
                            }
                            break;
                            case FAIL:
                                ivTemperature.setImageResource(R.drawable.ic_electric_r);
                                break;
                            default:

                        }
                    }
                    catch(Exception ex){
                        Log.e(TAG,"TEMPERATURE:"+ex.getMessage());
                    }
                    break;
                case ULTRASONIC:
                    try{
                        DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;
                        switch (deviceState){
                            case DISCONNECT:
                                ivUltrasonic.setImageResource(R.drawable.ic_hammer_n);
                                break;
                            case CONNECT:
                                ivUltrasonic.setImageResource(R.drawable.ic_hammer_g);
                                break;
                            case RECV:{
                                ivUltrasonic.setImageResource(R.drawable.ic_hammer_g);
                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivUltrasonic.setImageResource(R.drawable.ic_hammer_n);
                                    }
                                }, 100);
                            }
                            break;
                            case FAIL:
                                ivUltrasonic.setImageResource(R.drawable.ic_hammer_r);
                                break;
                            default:
                        }
                    }
                    catch(Exception ex){
                        Log.e(TAG,"ULTRASONIC:"+ex.getMessage());
                    }
                    break;
                case NTRIP:
                    try{
                        DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;
                        switch (deviceState){
                            case DISCONNECT:
                                ivNtrip.setImageResource(R.drawable.ic_transducer_n);
                                break;
                            case CONNECT:
                                ivNtrip.setImageResource(R.drawable.ic_transducer_g);
                                break;
                            case RECV:{
                                ivNtrip.setImageResource(R.drawable.ic_transducer_g);
                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivNtrip.setImageResource(R.drawable.ic_transducer_n);
                                    }
                                }, 100);
                            }
                            break;
                            case FAIL:
                                ivNtrip.setImageResource(R.drawable.ic_transducer_r);
                                break;
                        }
                    }
                    catch(Exception ex){
                        Log.e(TAG,"NTRIP:"+ex.getMessage());
                    }
                    break;
                case SYS:
                    try{
                        DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;
                        switch (deviceState){
                            case DISCONNECT:
                                ivSys.setImageResource(R.drawable.ic_biaxial_n);
                                break;
                            case CONNECT:
                                ivSys.setImageResource(R.drawable.ic_biaxial_g);
                                break;
                            case RECV:{
                                ivSys.setImageResource(R.drawable.ic_biaxial_g);
                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivSys.setImageResource(R.drawable.ic_biaxial_n);
                                    }
                                }, 100);
                            }
                            break;
                            case FAIL:
                                ivSys.setImageResource(R.drawable.ic_biaxial_r);
                                break;
                            default:

                        }
                    }
                    catch(Exception ex){
                        Log.e(TAG,"SYS:"+ex.getMessage());
                    }
                    break;
                case DISPLAYINFO:
                    // Lists are rebuilt from scratch on every DISPLAYINFO, so a bean pruned by
                    // Caller_Heart disappears on the next one-second refresh.
                    try{
                        //温度
                        item_t.clear();
                        // Rows follow the map's iteration order; the code does not sort them by
                        // index.
                        for (Bean bean:temperatureMap.values()) {
                            TempInfo temp = new TempInfo();
                            temp.id = bean.getIndex();
                            float value = bean.getValue();
                            temp.info = DecimalConvert.numberFormat(value,"0");
                            temp.isWork = true;
                            TempItem item = new TempItem(temp);
                            // Beans with a negative index are formatted but never shown.
                            if(temp.id >= 0) {
                                item_t.add(item);
                            }
                        }
                        adapter_t.notifyDataSetChanged();

                        //超声
                        item_u.clear();
                        // -1 marks a slot with no bean; depth is computed only when both slot 0
                        // and slot 1 hold a reading.
                        float d0 = -1;
                        float d1 = -1;

                        // Configured spacing between the two ultrasonic probes, split half to each
                        // displayed reading and subtracted whole from the depth.
                        final float dlta = ConfigUtil.getInstance().getUltrasonicDlta();
                        // Only indices 0 and 1 are read; ultrasonic beans with any other index are
                        // kept in the map but never shown.
                        for(int i=0;i<2;i++) {
                            Bean bean = ultrasonicMap.get(i);
                            if(bean == null){
                                continue;
                            }
                            float value = bean.getValue();
                            if(i == 0){
                                d0 = value;
                            }
                            else{
                                d1 = value;
                            }
                            TempInfo temp = new TempInfo();
                            temp.id = bean.getIndex();
                            if(i==0){
                                // Example: readings d0 = 30, d1 = 20 with dlta = 4 show as 28.0
                                // and 22.0.
                                float valueShow = value - dlta / 2;
                                temp.info = DecimalConvert.numberFormat(valueShow,"0.0");
                            }
                            else{
                                float valueShow = value + dlta / 2;
                                temp.info = DecimalConvert.numberFormat(valueShow,"0.0");
                            }
                            temp.isWork = true;
                            DepthItem item = new DepthItem(temp);
                            item_u.add(item);
                        }
                        adapter_u.notifyDataSetChanged();

                        float f = 0;
                        // With the same example, f = (30 - 20) - 4 = 6, shown as 6.0cm; if either
                        // probe is missing, f stays 0.
                        if(d0 != -1 && d1 != -1){
                            f = (d0 - d1) - dlta;
                        }
                        // A negative difference, for example d0 = 20, d1 = 22, dlta = 4 giving -6,
                        // is shown as 0.
                        if(f < 0){
                            f = 0;
                        }

                        double ff = f;
                        // With the filter on, the measured f is replaced: Math.random() is in [0,
                        // 1), so ff is uniform in [tar - offset, tar + offset); for tar = 10,
                        // offset = 1 it lies between 9 and 11.
                        if(isDepthFilter) {
                            //在指定范围之内变化
                            float tar = ConfigUtil.getInstance().getUltrasonicTarget();
                            float offset = ConfigUtil.getInstance().getUltrasonicOffset();
                            float min = tar - offset;
                            ff = min + Math.random()*offset*2;
                        }
                        tvDepth.setText(DecimalConvert.numberFormat(ff,"0.0cm"));

                    }
                    catch(Exception ex){
                        Log.e(TAG,"DISPLAYINFO:"+ex.getMessage());
                    }
                    break;
                case TRACK://轨迹
                    try{
                        // Sent from the WorkShop track observer bound in
                        // NewStartTask.onPostExecute.
                        SysTrack track = (SysTrack)msg.obj;
                        tvElevation.setText(DecimalConvert.numberFormat(track.getElevation(),"0.00"));

                        //km/h 转换为 m/min
                        double speed = (track.getSpeed() / 3.6) * 60;
                        // Example: 36 km/h / 3.6 = 10 m/s, times 60 = 600, shown as 600.0m/min;
                        // Led_Heart later parses this text back into a number.
                        tvSpeed.setText(DecimalConvert.numberFormat(speed,"0.0m/min"));
                        // Marks a fresh track point so Caller_Monitor does not zero the speed.
                        lastRecvTime = System.currentTimeMillis();


                        if(mileage4Road != null) {
                            double x = track.getX();
                            double y = track.getY();
                            // value[0] is the mileage in metres and value[1] the lateral offset; a
                            // null result leaves both texts unchanged.
                            double[] value = mileage4Road.coord2MileageTrans(x, y);
                            if (value != null) {
                                // Example: 12345.6 m gives km = 12 and m = 345.6, shown as
                                // K12+345.6; 1005 m gives K1+005.0 because the 000.0 pattern pads
                                // to three digits.
                                int km = (int) (value[0] / 1000);
                                float m = (float) (value[0] - km * 1000);
                                String strMileage = "K" + String.valueOf(km) + "+" + DecimalConvert.numberFormat(m, "000.0");

                                String strOffset = DecimalConvert.numberFormat(value[1], "0.0");

                                tvMileage.setText(strMileage);
                                tvOffset.setText(strOffset);
                            }
                        }
                    }
                    catch(Exception ex){
                        LogToFile.e(TAG,"TRACK:"+ex.getMessage());
                    }
                    break;
                case MONITOR:
                    // Reset lastRecvTime as well, so the next zeroing waits for another full
                    // MONITOR_MAX of silence instead of firing on every monitor tick.
                    tvSpeed.setText(DecimalConvert.numberFormat(0f,"0.0m/min"));
                    lastRecvTime = System.currentTimeMillis();
                    break;
            }
        }
    };

    /**
     * Names the action the work button performs next: START while idle, STOP while a task is
     * running; NewStartTask and NewStopTask flip it and copy its info text onto the button.
     */
    private WorkEnum workEnum = WorkEnum.START;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Night mode is applied before setContentView so the layout is inflated with the chosen
        // mode; the screen and night buttons change these settings and rely on onCreate reading
        // them again.
        isNight = ConfigUtil.getInstance().getNight();
        BaseApp.updateNightMode(isNight);

        isHorizontion = ConfigUtil.getInstance().getDisplay();

        setContentView(R.layout.activity_guide_horizontial);

        ActivityManager.getInstance().pushStack(this);
        setTitle(false, null, true, true);

        // Order matters: initView finds the views, initDisplay needs them, bind needs
        // mapView.getMap(), and autoStart may start a task whose callbacks use the handler and
        // views.
        initView();
        initDisplay();
        bind();
        autoStart();

        // All three jobs start at once with zero delay; pollingExecutor.shutdownNow in onDestroy
        // stops them.
        pollingExecutor = Executors.newScheduledThreadPool(2);
        pollingExecutor.scheduleAtFixedRate(new HeartDamon(), 0, HEART_INTERVAL, TimeUnit.MILLISECONDS);
        pollingExecutor.scheduleAtFixedRate(new MonitorDamon(), 0, MONITOR_INTERVAL, TimeUnit.MILLISECONDS);
        int type = ConfigUtil.getInstance().getLedType();
        // LED refresh period: every second for LED types 0 and 1 (and anything lower), every ten
        // seconds otherwise; for type 2 the loop is 10000 ms.
        int loop = type <=1 ? 1000 : 10*1000;
        pollingExecutor.scheduleAtFixedRate(new LedDamon(), 0, loop, TimeUnit.MILLISECONDS);
    }

    private void initDisplay() {
        // Shows either the native map with its zoom, locate, night and screen buttons, or the web
        // page with those buttons hidden; the task name text colour is chosen to contrast with
        // each background.
        isMapView = ConfigUtil.getInstance().getDisplayMode();
        if (!isMapView) {
            mTvTaskName.setTextColor(Color.BLACK);

            mapView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            mBtnLocationZoom.setVisibility(View.INVISIBLE);
            mBtnMinusZoom.setVisibility(View.INVISIBLE);
            mBtnPlusZoom.setVisibility(View.INVISIBLE);
            mBtnNight.setVisibility(View.INVISIBLE);
            mBtnScreen.setVisibility(View.INVISIBLE);
        } else {
            mTvTaskName.setTextColor(Color.WHITE);

            webView.setVisibility(View.INVISIBLE);
            mapView.setVisibility(View.VISIBLE);
            mBtnLocationZoom.setVisibility(View.VISIBLE);
            mBtnMinusZoom.setVisibility(View.VISIBLE);
            mBtnPlusZoom.setVisibility(View.VISIBLE);
            mBtnNight.setVisibility(View.VISIBLE);
            mBtnScreen.setVisibility(View.VISIBLE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        mapView = (MapView) findViewById(R.id.map_guide);
        // Resizes the map to the measured view size once the first layout is done, then removes
        // itself so later layouts do not resize again.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int width = mapView.getMeasuredWidth();
                    int height = mapView.getMeasuredHeight();

                    mapView.getMap().reSize(new Size(width, height));
                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        webView = (WebView) findViewById(R.id.webview_bulldozer);
        // Logs page load progress and grants any geolocation request from the page.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogToFile.d(TAG, "加载进度:" + newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants the permission for this origin without asking the user and without
                // remembering it, so the page is asked again on its next request.
                callback.invoke(origin, true, false);
            }
        });

        // Keeps http and https links inside this WebView and lets other schemes go to the default
        // handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    ret = true;
                }
                return ret;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        WebSettings webSettings = webView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // 如果访问的页面中要与Https混合的HTTP资源需要设置此项。
            // 5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Turns on web contents debugging through reflection; failures are only logged.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null, true);
                }
            } catch (Exception e) {
                LogToFile.e(TAG, "允许javascript出错:" + e.getMessage());
            }
        }
        // 使用宽视口
        webSettings.setUseWideViewPort(true);
        // 按概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);
        // 设置缩放按钮
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Logs loads, cancels any page whose SSL certificate fails, and loads every clicked link
        // in this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogToFile.e(TAG, "onPageFinished");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // handler.cancel() aborts the load on a certificate error instead of proceeding.
                LogToFile.e(TAG, "ssl证书错误,停止加载网页");
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogToFile.e(TAG, "shouldOverrideUrlLoading:" + url);
                view.loadUrl(url);
                return true;
            }
        });


        btnWork = (Button) findViewById(R.id.btn_work_mainActivity);
        btnWork.setOnClickListener(this);

        mBtnScreen = (Button) findViewById(R.id.btn_screen_guide);
        mBtnNight = (Button) findViewById(R.id.btn_night_guide);

        mBtnPlusZoom = (Button) findViewById(R.id.btn_pluszoom_guide);
        mBtnMinusZoom = (Button) findViewById(R.id.btn_minuszoom_guide);
        mBtnLocationZoom = (Button) findViewById(R.id.btn_locationzoom_guide);

        mBtnMenu = (Button) findViewById(R.id.btn_menu_guide);
        mBtnTask = (Button) findViewById(R.id.btn_task_guide);
        mTvTaskName = (TextView) findViewById(R.id.tv_zoneName_guide);

        tvMileage = (TextView) findViewById(R.id.tv_mileage_guide);
        tvOffset = (TextView) findViewById(R.id.tv_offset_guide);
        tvElevation = (TextView) findViewById(R.id.tv_elvation_guide);
        tvSpeed = (TextView) findViewById(R.id.tv_speed_guide);

        tvDepth = (TextView) findViewById(R.id.tv_depth_guide);

        lv_t = (ListView) findViewById(R.id.lv_temperatures_guide);
        // The adapters hold the same item_t and item_u lists that DISPLAYINFO clears and refills,
        // which is why notifyDataSetChanged is enough to redraw them.
        adapter_t = new ListViewAdapter(this,item_t);
        lv_t.setAdapter(adapter_t);
        lv_t.setDivider(null);

        lv_u = (ListView) findViewById(R.id.lv_ultrasonic_guide);
        adapter_u = new ListViewAdapter(this,item_u);
        lv_u.setAdapter(adapter_u);
        lv_u.setDivider(null);

        ivUltrasonic = (ImageView) findViewById(R.id.iv_ultrasonic_guide_h);
        tvUltrasonic = (TextView) findViewById(R.id.tv_ultrasonic_guide_h);
        ivUltrasonic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivTemperature = (ImageView) findViewById(R.id.iv_temperature_guide_h);
        tvTemperature = (TextView) findViewById(R.id.tv_temperature_guide_h);
        ivTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivNtrip = (ImageView) findViewById(R.id.iv_radio_guide_h);
        tvNtrip = (TextView) findViewById(R.id.tv_radio_guide_h);
        ivNtrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivSys = (ImageView) findViewById(R.id.iv_sys_guide_h);
        tvSys = (TextView) findViewById(R.id.tv_sys_guide_h);
        ivSys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        mBtnScreen.setOnClickListener(this);
        mBtnNight.setOnClickListener(this);

        mBtnPlusZoom.setOnClickListener(this);
        mBtnMinusZoom.setOnClickListener(this);
        mBtnLocationZoom.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
        mBtnTask.setOnClickListener(this);


        // Labels the status icons and sets the task name placeholder until a task is started.
        tvUltrasonic.setText(getResources().getString(R.string.guide_ultrasonic));
        tvSys.setText(getResources().getString(R.string.guide_sys));
        tvNtrip.setText(getResources().getString(R.string.guide_radio));
        tvTemperature.setText(getResources().getString(R.string.guide_temperature));
        mTvTaskName.setText(getResources().getString(R.string.guide_task));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(){
        // registeManual is called on the strategy node before this screen subscribes to its source
        // under TAG.
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        StrategySource strategySource = strategyNode.getStrategy();
        strategyNode.registeManual();
        strategySource.bindObserver(TAG,msgCallback);

        TrackNode trackNode = CanBus.Instance().getTrack();
        TrackComponent component = trackNode.getComponent();
        // Gives the track component the map drawn by mapView so track output is shown on it.
        component.bindMap(mapView.getMap());


        // Device states come from two paths: a one-off request for the current state, and a
        // subscription for later changes.
        final SsmNode node = CanBus.Instance().getSsm();
        if(node != null){
            node.reqSensorServerState(new IRespSensorState() {
                @Override
                public void respState(String from, SensorDeviceState state) {
                    // The initial state bypasses the one-second RECV filter so every device's icon
                    // is set right away.
                    judge(state,true);
                }
            });

            node.bindSubject(TAG, new ServerNodeObserver() {
                @Override
                public void notifyDeviceState(SensorDeviceState state) {
                    // Later changes go through judgeInterval, which can suppress frequent RECV
                    // blinks.
                    judge(state,false);
                }
            });
        }
    }

    /**
     * Removes the subscriptions bind added, each by TAG, checking every node and source for null
     * first.
     */
    private void unBind(){
        SsmNode node = CanBus.Instance().getSsm();
        if(node != null){
            node.unBindSubject(TAG);
            node.unBindComponentObserver(TAG);
        }

        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if(strategyNode != null) {
            StrategySource strategySource = strategyNode.getStrategy();
            if(strategySource != null) {
                strategySource.unBindObserver(TAG);
            }
        }
    }

    //根据设备状态更新底部图标
    private void judge(SensorDeviceState state,boolean isIngore){

        //判断是否需要显示更新
        boolean isDisplay = judgeInterval(state,isIngore);
        if(isDisplay) {
            //显示更新
            switch (state.getDeviceKey()) {
                // Device keys map to handler codes; SYS_TCP drives the SYS icon, and keys not
                // listed here change no icon.
                case "TEMPERATURE": {
                    Message message = Message.obtain();
                    message.what = TEMPERATURE;
                    message.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(message);
                }
                break;
                case "ULTRASONIC": {
                    Message message = Message.obtain();
                    message.what = ULTRASONIC;
                    message.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(message);
                }
                break;
                case "NTRIP": {
                    Message message = Message.obtain();
                    message.what = NTRIP;
                    message.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(message);
                }
                break;
                case "SYS_TCP": {
                    Message message = Message.obtain();
                    message.what = SYS;
                    message.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(message);
                }
                default:
                    break;
            }
        }
    }

    /**
     * Returns whether a state should reach the icons. Only RECV states are filtered: one that
     * arrives within INTERVAL of the last stored RECV for the same key is dropped and not stored.
     * With a stored RECV at 1000 ms, one at 1500 ms is dropped and one at 2100 ms is shown and
     * stored.
     */
    private boolean judgeInterval(SensorDeviceState state,boolean isIngore){
        boolean display = true;
        if(!isIngore) {
            //是否在滤波时间内
            String sensorKey = state.getDeviceKey();
            // Non-RECV states (connect, disconnect, fail) are always shown and do not touch
            // deviceRecvMap.
            DeviceStateEnum deviceState = DeviceStateEnum.int2map(state.getType());
            if (deviceState == DeviceStateEnum.RECV){
                SensorDeviceState old = deviceRecvMap.get(sensorKey);
                if(old != null) {
                    if (Math.abs(state.getTimestamp() - old.getTimestamp()) < INTERVAL) {
                        display = false;
                    } else {
                        // A clone is stored, so the timestamp compared later is the one seen now
                        // even if the sender reuses its state object.
                        deviceRecvMap.put(sensorKey, state.clone());
                    }
                }
                else{
                    deviceRecvMap.put(sensorKey, state.clone());
                }
            }
        }
        return display;
    }


    /**
     * Requires currentTask to be set; NewStartTask reloads the task from the database by its site
     * interval id.
     */
    private void startWork(){
        String siteIntervalId = currentTask.getSiteIntervalId();
        KProgressHUD hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.main_await))
                .setDetailsLabel(getString(R.string.main_data_loading));
        NewStartTask startTask = new NewStartTask(hud);
        startTask.execute(siteIntervalId);
    }

    /**
     * The HUD is shown here because NewStopTask has no onPreExecute to show it.
     */
    private void stopWork(){
        KProgressHUD hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.main_await))
                .setDetailsLabel(getString(R.string.main_save_data));
        hud.show();
        NewStopTask stopTask = new NewStopTask(hud);
        stopTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // After confirmation the display setting is flipped and an IllegalStateException is
            // thrown out of the dialog callback; the message tells the user the system restarts,
            // and the new value takes effect when onCreate reads it again.
            case R.id.btn_screen_guide: {//横竖屏切换
                DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("屏幕切换");
                dialogTip.setMessage("是否切换为" + (isHorizontion ? "竖屏" : "横屏") + ",确认后系统将自动重启");
                dialogTip.setIsShowCancel(View.VISIBLE);
                dialogTip.setIsShowConfirm(View.VISIBLE);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object data) {
                        dialogTip.dismissDialog();
                        ConfigUtil.getInstance().setDisplay(!isHorizontion);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("屏幕切换，重启系统");
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
            }
            break;
            case R.id.btn_night_guide: {//昼夜切换
                //至能重启
                DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("模式切换");
                dialogTip.setMessage("是否切换为" + (isNight ? "日间模式" : "夜间模式") + ",确认后系统将自动重启");
                dialogTip.setIsShowCancel(View.VISIBLE);
                dialogTip.setIsShowConfirm(View.VISIBLE);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object data) {
                        dialogTip.dismissDialog();
                        // Same scheme as the screen switch: flip the saved night flag, then throw
                        // so the app goes down and onCreate applies the flag on the next start.
                        ConfigUtil.getInstance().setNight(!isNight);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("切换模式，重启系统");
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
            }
            break;
            case R.id.btn_pluszoom_guide: {//放大
                mapView.zoomIn(true);
            }
            break;
            case R.id.btn_minuszoom_guide: {//缩小
                mapView.zoomOut(true);
            }
            break;
            case R.id.btn_locationzoom_guide: {//定位
                mapView.location();
            }
            break;
            case R.id.btn_menu_guide: {//设置
                try {
                    DialogMenu menuCFG = new DialogMenu();
                    menuCFG.setDialogMenuCallBack(menuCallback);
                    menuCFG.show();
                } catch (Exception e) {
                    Log.e("Dialog", "菜单弹出异常:" + e.getMessage());
                }
            }
            break;
            case R.id.btn_task_guide: {//工程
                // A running task (button set to STOP) blocks loading the task list, so the current
                // task cannot be replaced without stopping it first.
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前任务");
                } else {
                    KProgressHUD hud = new KProgressHUD(PavingActivity_H.this);
                    hud.setLabel("加载中...");
                    LoadAllTask task = new LoadAllTask(hud);
                    task.execute();
                }
            }
            break;
            case R.id.btn_work_mainActivity: {//启动
                // Picking a task in the list only saves and shows it; pressing this button is what
                // starts or stops work on it.
                if (currentTask == null) {
                    ToastUtil.showMsg("请先选择任务");
                } else {
                    switch (workEnum) {
                        case START:
                            startWork();
                            break;
                        case STOP:
                            stopWork();
                            break;
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Resumes the task whose id was last saved by the task dialog; with no saved id it only shows
     * a toast.
     */
    private void autoStart(){
        try {
            KProgressHUD hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.main_await))
                    .setDetailsLabel(getString(R.string.main_data_loading));
            String siteIntervalId = SysOperator.getSiteIntervalId();
            if(!TextUtils.isEmpty(siteIntervalId)) {
                NewStartTask startTask = new NewStartTask(hud);
                startTask.execute(siteIntervalId);
            }
            else{
                ToastUtil.showMsg("当前无有效任务");
            }
        }
        catch (Exception ex){
            Log.e(TAG,"autoStart:"+ex.getMessage());
        }
    }

    /**
     * Builds the web page address from the configured base URL and login, a hash route and task
     * query parameters. If siteIntervalId or carId is empty, the bare base URL is returned
     * unchanged.
     */
    private String generateUrl(String carId,String siteIntervalId,String bidId,String workzoneId,String category){
        String url = ConfigUtil.getInstance().getDisplayUrl();
        String username = ConfigUtil.getInstance().getDisplayUserName();
        String password = ConfigUtil.getInstance().getDisplayPassword();
        String target = ConfigUtil.getInstance().getDisplayTarget();

        if(!TextUtils.isEmpty(siteIntervalId) && !TextUtils.isEmpty(carId)) {
            StringBuilder sb = new StringBuilder(url);
            sb.append("/#/transit_nopass?name=").append(username).append("&password=").append(password)
                    .append("&target=").append(target)
                    .append("&bidId=").append(bidId)
                    .append("&workzoneId=").append(workzoneId)
                    .append("&category=").append(category)
                    .append("&id=").append(siteIntervalId)
                    .append("&carId=").append(carId).append("&type=2");
            url = sb.toString();
        }
        return url;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onDestroy() {
        // Stops the polling jobs before unbinding so no more heart, monitor or LED work starts
        // after the observers are gone.
        if (pollingExecutor != null) {
            pollingExecutor.shutdownNow();
        }
        unBind();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes HOME key events so they do not reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // Each time focus changes, collapses the notification panels through the hidden
            // StatusBarManager call; any failure is only printed.
            Object sbservice = getSystemService("statusbar");
            Class<?> statusbarmanager = Class.forName("android.app.StatusBarManager");
            Method Method_collapse = statusbarmanager.getMethod("collapsePanels");
            Method_collapse.invoke(sbservice);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the mileage model from all Road rows: rows are sorted by mileage value and each
     * consecutive pair becomes one segment, so n rows give n - 1 segments. Fewer than two rows or
     * any exception yields null.
     */
    private Mileage4Road buildMileage(){
        Mileage4Road model = null;
        try{
            RoadModelDao dao = new RoadModelDaoImpl();
            SqlParam sql = new SqlParam.Builder("Road").build();
            List<RoadModel> list = dao.queryAll(sql);
            if(list.size()>=2) {
                // Ascending mileage order is needed so each segment runs from the lower to the
                // higher mileage of two neighbouring rows.
                Collections.sort(list, new Comparator<RoadModel>() {
                    @Override
                    public int compare(RoadModel o1, RoadModel o2) {
                        String mile2 = o2.getMile();
                        String mile1 = o1.getMile();

                        return Double.compare(MileUtil.toValue(mile1), MileUtil.toValue(mile2));
                    }
                });

                model = new Mileage4Road();
                for(int i=1;i<list.size();i++) {
                    RoadModel sRModel = list.get(i-1);
                    double x1 = sRModel.getCx();
                    double y1 = sRModel.getCy();
                    float mile1 = (float) MileUtil.toValue(sRModel.getMile());

                    RoadModel eRModel = list.get(i);
                    double x2 = eRModel.getCx();
                    double y2 = eRModel.getCy();
                    float mile2 = (float)MileUtil.toValue(eRModel.getMile());

                    // Both segment ends are added with offset 0, so the stored road points are
                    // treated as lying on the centre line.
                    model.addLine(x1,y1,x2,y2,mile1,0,mile2,0);
                }
            }
        }
        catch (Exception ex){
            Log.e(TAG,"buildMileage Exception:"+ex.getMessage());
        }
        return model;
    }

    /**
     * A null task or a null name both clear the title text rather than showing "null".
     */
    private void updateCurrentTask(TaskModel entity){
        currentTask = entity;
        if(currentTask != null)
            mTvTaskName.setText(currentTask.getName() == null ? "" : currentTask.getName());
        else
            mTvTaskName.setText("");
    }

    @SuppressLint("StaticFieldLeak")
    class LoadAllTask extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;
        private RespSubProjectListBean respTaskListBean;
        private boolean isOk = false;
        private List<TaskModel> tasks;

        LoadAllTask(KProgressHUD hud) {
            this.hud = hud;
            tasks = new ArrayList<TaskModel>();
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            tasks.clear();

            UploadServer damServer = CanBus.Instance().getSsm().get("SSM_UPLOAD");
            String carId = SysOperator.getMachineId();
            String category = ConfigUtil.getInstance().getDamConstructionType();
            String bdId = SysOperator.getSectId();
            String zoneId = SysOperator.getSiteId();
            // Category, section id and machine id must all be non-empty or the request is not
            // made; the site id may be empty.
            if(TextUtils.isEmpty(category) || TextUtils.isEmpty(bdId) || TextUtils.isEmpty(carId)){
                return false;
            }

            damServer.TaskList(bdId, zoneId, category, carId, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d(TAG, response);
                    Gson gson = GsonUtil.build();
                    respTaskListBean = gson.fromJson(response, RespSubProjectListBean.class);
                    // Only a response code of 200 counts as success; any other code or an error
                    // callback gives the failure toast.
                    if (respTaskListBean.getCode() == 200) {
                        isOk = true;
                    }
                    else{
                        isOk = false;
                    }
                    Log.d(TAG, response);
                }

                @Override
                public void onError(String e) {
                    isOk = false;
                }
            });
            return isOk;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            DialogUtils.dimissDialog(hud);
            if (bool) {
                final DialogTaskList2 dialog = new DialogTaskList2();
                dialog.setCallBack(new DialogTaskList2.ITaskListCallBack() {
                    @Override
                    public void selected(int position, TaskModel entity, Dialog dialog) {
                        //保存数据库
                        SqlParam sql = new SqlParam.Builder("TaskModel").build();
                        BaseDbComponent db = (BaseDbComponent)CanBus.Instance().getDb().getDb("DB_BASE");
                        // The begin time comes from NTP so it follows the synchronised clock
                        // rather than the device clock.
                        entity.setBeginTime(NTP.currentTimeMillis());
                        if(db != null) {
                            // REPLACE lets choosing the same task again overwrite its stored row
                            // instead of failing on a duplicate.
                            db.insert(sql, 0, 1, Strategy.REPLACE, new InsertCallback() {
                                @Override
                                public ContentValues insertReal(int index) {
                                    return entity.getContentValues();
                                }
                            });
                        }

                        //保存配置
                        String siteIntervalId = entity.getSiteIntervalId();
                        // Saving the id is what lets autoStart and NewStartTask find this task
                        // again by its site interval id.
                        SysOperator.setSiteIntervalId(siteIntervalId);
                        SysOperator.saveConfig();

                        //显示结果
                        updateCurrentTask(entity);
                        dialog.dismiss();
                    }
                });
                dialog.setData(respTaskListBean);
                dialog.show();
                ToastUtil.showMsg("加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class NewStartTask extends AsyncTask<String, Integer, WorkShop> {
        private KProgressHUD dialog;
        private String path;
        private String msg = "任务开始";

        private int orderNum;

        NewStartTask(KProgressHUD dialog) {
            this.dialog = dialog;
            path = AppEnvironment.getSgTrackDir();
            // Reading these settings here means changes made in the settings screen apply from the
            // next task start.
            temperatureOutputType = ConfigUtil.getInstance().getTemperatureOutputType();
            int type = ConfigUtil.getInstance().getUltrasonicMode();
            isDepthFilter = type == 1;
        }

        @Override
        protected void onPreExecute() {
            // Makes sure the track directory exists before any work begins.
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            DialogUtils.showDialog(dialog);

        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        protected WorkShop doInBackground(String... params) {
            WorkShop model = null;
            try {
                //获取当前工程
                String uuid = params[0];
                // The query callback sets currentTask directly; an empty result clears it and the
                // task is abandoned below.
                SqlParam sqlParam1 = new SqlParam.Builder("TaskModel").selection("SiteIntervalId = ?", new String[]{uuid}).build();

                CanBus.Instance().getDb().getDb("DB_BASE").query(sqlParam1, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        TaskModel entity = new TaskModel();
                        entity.fromDdCursor(cursor);
                        currentTask = entity;//设置为当前工程
                    }

                    @Override
                    protected void queryEmptyReal(String message) {
                        currentTask = null;
                    }
                });

                if(currentTask == null){
                    return null;
                }

                //通知Server端
                UploadServer damServer = CanBus.Instance().getSsm().get("SSM_UPLOAD");
                if(damServer != null) {
                    ReqJoinOrOutTask joinTask = new ReqJoinOrOutTask();
                    String mechId = SysOperator.getMachineId();
                    joinTask.setCarId(mechId);
                    // The id is parsed as an integer; a non-numeric id throws
                    // NumberFormatException, which the catch turns into the start-failed message
                    // with a null WorkShop.
                    joinTask.setTaskId(Integer.parseInt(uuid));
                    String joinTime = TimeConvert.getDateToString(NTP.currentTimeMillis());
                    joinTask.setJoinTime(joinTime);

                    Gson gson = GsonUtil.build();
                    String json = gson.toJson(joinTask);
                    damServer.TaskJoin(json, new HttpCallback() {
                        @Override
                        public void onSuccess(String s) {
                            msg = "加入任务成功";
                        }

                        @Override
                        public void onError(String s) {
                            msg = "加入任务失败";
                        }
                    });
                }

                //获取排序值
                SqlParam sqlParam2 = new SqlParam.Builder("SysTrack").selection("CompactionLayer = ?", new String[]{uuid}).limit("1").orderBy("OrderNum desc").build();
                // Fetches the highest OrderNum already stored for this id so the new WorkShop
                // continues numbering after earlier points; with no rows orderNum keeps its
                // default of 0.
                CanBus.Instance().getDb().getDb("DB_SYS").query(sqlParam2, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        SysTrack track = new SysTrack();
                        track.fromDdCursor(cursor);

                        orderNum = track.getOrderNum();
                        Log.d(TAG,"当前OrderNum为:"+orderNum);
                    }

                    @Override
                    protected void queryEmptyReal(String message) {
                        Log.d(TAG,"当前OrderNum为0");
                    }
                });
                int type = currentTask.getType();
                String name = currentTask.getSiteIntervalId();
                int labId = 0;
                int sort = 0;
                // Only tasks of type 1 pass numeric lab and sort values, parsed from the task id
                // and the construction type setting; other types use 0 for both.
                if(type == 1){
                    sort = Integer.parseInt(name);
                    labId = Integer.parseInt(ConfigUtil.getInstance().getDamConstructionType());
                }
                model = new WorkShop(labId, sort,isDepthFilter,orderNum);

                // Built on the background thread because it reads the whole Road table.
                mileage4Road = buildMileage();
            } catch (Exception ex) {
                // Any failure leaves model null, so onPostExecute clears the current task.
                msg = "任务开始失败";
                LogToFile.e(TAG, "NewStartTask Exception:" + ex.getMessage());
            }
            return model;
        }

        @Override
        protected void onPostExecute(WorkShop workShop) {
            try {
                ToastUtil.showMsg(msg);
                if (workShop != null) {
                    //注册设备节点
                    CanBus.Instance().getProcess().bindDataSource(workShop, new RegistryCallBack() {
                        @Override
                        public void onSuccess(String name) {
                            Log.d(TAG, "onSuccess:" + name);
                        }

                        @Override
                        public void onError(String msg) {
                            Log.d(TAG, "onError:" + msg);
                        }
                    });
                    // Track points from the WorkShop are forwarded to mHandler as TRACK messages
                    // because views can only be changed on the main thread.
                    workShop.bindProcessTrackObserver(TAG, new ProcessTrackObserver() {
                        @Override
                        public void ownerTrackNotify(SysTrack track) {
                            Message message = new Message();
                            message.what = TRACK;
                            message.obj = track;
                            mHandler.sendMessage(message);
                        }
                    });

                    // From here the work button stops the task and the task button is blocked.
                    workEnum = WorkEnum.STOP;
                    btnWork.setText(workEnum.info);

                    updateCurrentTask(currentTask);
                    // In web mode the page is reloaded with the task's parameters; in map mode the
                    // track component already draws on the map.
                    if (!isMapView) {
                        //更新URL
                        String siteIntervalId = currentTask.getSiteIntervalId();
                        String carId = SysOperator.getMachineId();
                        String bidId = SysOperator.getSectId();
                        String workzoneId = SysOperator.getSiteId();
                        String category = SysOperator.getCategory();
                        String url = generateUrl(carId, siteIntervalId, bidId, workzoneId, category);
                        Log.e(TAG, "访问地址:" + ConfigUtil.getInstance().getDisplayUrl());
                        webView.loadUrl(url);
                    }
                } else {
                    // No task or a failed start leaves the screen idle with an empty title.
                    currentTask = null;
                    updateCurrentTask(null);
                }
            }
            catch (Exception e){
                Log.e(TAG,e.getMessage());
            }
            finally {
                // The HUD is dismissed in finally so it never stays up after an exception.
                DialogUtils.dimissDialog(dialog);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ExitTask extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;

        ExitTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean isOk = true;
            try {
                Thread.sleep(2000);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
            return isOk;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                DialogUtils.dimissDialog(hud);
                // Runs after the wait whatever doInBackground returned.
                ActivityManager.getInstance().AppExit(BaseApp.mContext);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class NewStopTask extends AsyncTask<Void, Integer, Boolean> {
        private KProgressHUD _dialog;
        private String msg;

        NewStopTask(KProgressHUD dialog) {
            this._dialog = dialog;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean bool = false;
            try {
                // Pauses one second before the stop steps; the HUD from stopWork stays up
                // meanwhile.
                Thread.sleep(1000);

                String uuid = currentTask.getSiteIntervalId();

                //通知Server端
                UploadServer damServer = CanBus.Instance().getSsm().get("SSM_UPLOAD");
                if(damServer != null) {
                    ReqJoinOrOutTask joinTask = new ReqJoinOrOutTask();
                    String carId = SysOperator.getMachineId();
                    joinTask.setCarId(carId);
                    // Uses the same integer task id as the join request; a parse failure is caught
                    // below and reported in msg.
                    joinTask.setTaskId(Integer.parseInt(uuid));

                    Gson gson = GsonUtil.build();
                    String json = gson.toJson(joinTask);
                    damServer.TaskOut(json, new HttpCallback() {
                        @Override
                        public void onSuccess(String s) {
                            msg = "退出任务成功";
                        }

                        @Override
                        public void onError(String s) {
                            msg = "退出任务失败";
                        }
                    });
                }
                else{
                    msg = "无需退出";
                };

                //解绑数据源
                CanBus.Instance().getProcess().getWorkShop().unBindProcessTrackObserver(TAG);
                CanBus.Instance().getProcess().getWorkShop().unBindProcessTrackObserver(TAG);
                // Unbinding the data source is the counterpart of bindDataSource in
                // NewStartTask.onPostExecute.
                CanBus.Instance().getProcess().unBindDataSource(new RegistryCallBack() {
                    @Override
                    public void onSuccess(String name) {
                        Log.d(TAG, "onSuccess:" + name);
                    }

                    @Override
                    public void onError(String msg) {
                        Log.d(TAG, "onError:" + msg);
                    }
                });
                bool = true;
            } catch (Throwable ex) {
                // Throwable is caught so even errors end up in msg and the UI still resets.
                msg = "退出任务失败:" + ex.getMessage();
                Log.e(TAG, "NewStopTask Exception:" + ex.getMessage());
            } finally {
                // Returning from finally means bool is returned on every path, false unless all
                // stop steps ran.
                return bool;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            ToastUtil.showMsg(msg);
            _dialog.dismiss();

            // The screen returns to idle whether or not the stop steps succeeded; the speed text
            // becomes 0.00, which Led_Heart reads as speed 0.
            workEnum = WorkEnum.START;
            btnWork.setText(workEnum.info);
            tvSpeed.setText(DecimalConvert.numberFormat(0f,"0.00"));
            updateCurrentTask(null);
        }
    }


    /**
     * Each constant carries the label shown on the work button while that action is the next one.
     */
    enum WorkEnum {
        START("开始"),
        STOP("停止");
        String info;

        WorkEnum(String info) {
            this.info = info;
        }

    }


    /**
     * Runs Caller_Heart on its own single-thread executor, waits zero milliseconds for its result,
     * then shuts that executor down; a timeout or other exception calls shutdownNow instead.
     */
    class HeartDamon implements Runnable{
        @Override
        public void run() {
            ExecutorService executors = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executors.submit(new Caller_Heart());
            try {
                // The result itself is not used.
                boolean result = future.get(0, TimeUnit.MILLISECONDS);
                executors.shutdown();
            } catch (Exception e) {
                executors.shutdownNow();
            }
        }
    }

    /**
     * Same hand-off as HeartDamon, for the LED refresh in Led_Heart.
     */
    class LedDamon implements Runnable{
        @Override
        public void run() {
            ExecutorService executors = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executors.submit(new Led_Heart());
            try {
                boolean result = future.get(0, TimeUnit.MILLISECONDS);
                executors.shutdown();
            } catch (Exception e) {
                executors.shutdownNow();
            }
        }
    }

    /**
     * Same hand-off as HeartDamon, for the silence check in Caller_Monitor.
     */
    class MonitorDamon implements Runnable{
        @Override
        public void run() {
            ExecutorService executors = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executors.submit(new Caller_Monitor());
            try {
                boolean result = future.get(0, TimeUnit.MILLISECONDS);
                executors.shutdown();
            } catch (Exception e) {
                executors.shutdownNow();
            }
        }
    }

    /**
     * Drops stale sensor beans and asks the handler to redraw, about once per second.
     */
    class Caller_Heart implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            try {
                //温度
                for(Iterator<Bean> iterator_t = temperatureMap.values().iterator(); iterator_t.hasNext();){
                    Bean bean = iterator_t.next();
                    // Math.abs also drops beans whose receive time lies more than HEART_MAX in the
                    // future.
                    long interval = Math.abs(System.currentTimeMillis() - bean.getRecvTime());
                    if(interval > HEART_MAX){
                        iterator_t.remove();
                    }
                }

                //超声
                for(Iterator<Bean> iterator_u = ultrasonicMap.values().iterator(); iterator_u.hasNext();){
                    Bean bean = iterator_u.next();
                    long interval = Math.abs(System.currentTimeMillis() - bean.getRecvTime());
                    if(interval > HEART_MAX){
                        iterator_u.remove();
                    }
                }

                //显示
                Message message = Message.obtain();
                // Posted after pruning so the redraw never shows a bean removed in this pass.
                message.what = DISPLAYINFO;
                mHandler.sendMessage(message);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Sends the current temperature and speed to the LED server, if one is registered.
     */
    class Led_Heart implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            try {
                //当前温度
                try{
                    float cur = 0;
                    int count = 0;
                    for(Iterator<Bean> iterator_t = temperatureMap.values().iterator(); iterator_t.hasNext();){
                        Bean bean = iterator_t.next();
                        // Output type 0 averages every temperature bean; any other value averages
                        // only beans whose index equals it, for example type 3 uses only sensor 3.
                        if(temperatureOutputType == 0){
                            cur += bean.getValue();
                            count++;
                        }
                        else{
                            if(bean.getIndex() == temperatureOutputType){
                                cur += bean.getValue();
                                count++;
                            }
                        }
                    }
                    // With no matching beans the temperature sent stays 0 rather than dividing by
                    // zero.
                    if(count >0) cur = cur/count;

                    //当前速度
                    float speed = 0;
                    String value = tvSpeed.getText().toString();
                    if(!TextUtils.isEmpty(value)) {
                        // Reads the leading number from the speed text, which always contains a
                        // decimal point. 600.0m/min gives 600.0 and 0.5m/min gives 0.5, while
                        // 0.0m/min and 0.00 do not match and leave speed at 0.
                        Pattern pattern = Pattern.compile("^([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*)");//正则表达式
                        Matcher matcher = pattern.matcher(value);
                        if(matcher.find()){
                            String strSpeed = matcher.group();
                            speed = Float.parseFloat(strSpeed);
                        }
                    }

                    //发送至LED显示
                    LedServer ledServer = CanBus.Instance().getSsm().get("SSM_LED");
                    // With no LED server nothing is sent.
                    if(ledServer != null){
                        ledServer.refreshLed(cur,speed);
                    }
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Zeroes the displayed speed when track points stop arriving.
     */
    class Caller_Monitor implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            try {
                //判断是否超过 30s未收到速度  如果超过则显示为0
                long interval = System.currentTimeMillis() - lastRecvTime;
                // Checked every ten seconds, so the speed is zeroed between 30 and 40 seconds
                // after the last track point.
                if(interval > MONITOR_MAX){
                    Message message = Message.obtain();
                    message.what = MONITOR;
                    mHandler.sendMessage(message);
                }

            }
            catch(Exception ex){
                ex.printStackTrace();
            }
            return true;
        }
    }

}
