/*
 * Lets the user calibrate three temperature probes and set their filter, output type and min/max
 * settings. On resume an observer is bound to the temperature component of the CAN bus SSM node;
 * each probe's readings are throttled to one per second and posted to a main-thread handler that
 * shows the value and its time. The calculate button turns one target value into a per-probe scale
 * from each probe's last shown reading. Save validates every field, writes everything to
 * ConfigUtil, then calls threashold() on the component. The map of per-probe items ties the
 * observer, the text watchers and the save check together, and isInit keeps the handler off the
 * views until they exist.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureComponent;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureItem;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureObserver;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.angmarch.views.NiceSpinner;

/**
 *@desc: 环境温度校准
 */
public class TemperatureFragment extends BaseSettingFragment
{
    private final static String TAG = "TemperatureFragment";
    /**
     * Message "what" for a handler message whose obj is the TemperatureItem of the probe that just
     * reported.
     */
    private final static int UPDATE_DATA = 0;

    private EditText etMin;
    private EditText etMax;
    private EditText etFilterPool;
    private EditText etFilterWindows;
    private NiceSpinner nsOutput;
    private TextView tvTemperature_1;
    private TextView tvTemperature_2;
    private TextView tvTemperature_3;
    private TextView tvTime_1;
    private TextView tvTime_2;
    private TextView tvTime_3;
    private EditText etTarget;
    private EditText etThreshold_1;
    private EditText etThreshold_2;
    private EditText etThreshold_3;
    private Button btnCaculate;
    private Button btnSave;

    private Activity mActivity;
    /**
     * Built in onCreateView before isInit turns true, so the handler never formats a time with a
     * null formatter.
     */
    private SimpleDateFormat dateFormat;
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public String getSummary()
    {
        // The text is read from resources on every call and cached in the inherited _strSummary.
        // It goes through the static BaseApp.activity rather than this fragment's own context.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.temperature_calibration);
        return _strSummary;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_temperature , container,false);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
        initView(view);
        initData();
        // Set only after every view is found and filled, because the handler reads isInit to
        // decide whether it may write to the views.
        isInit = true;
        return view;
    }

    /**
     * Each setText here fires the watchers added in initView. Those watchers only change probes
     * already in map, and map is empty on a first creation because the observer is bound later, in
     * onResume.
     */
    private void initData()
    {
        // 获取当前阈值
        getThreshold(etThreshold_1, 1);
        getThreshold(etThreshold_2, 2);
        getThreshold(etThreshold_3, 3);
        // 窗口,池
        int pool = ConfigUtil.getInstance().getTemperatureFilterPool();
        int windows = ConfigUtil.getInstance().getTemperatureFilterWindows();
        etFilterPool.setText(String.valueOf(pool));
        etFilterWindows.setText(String.valueOf(windows));
        // 输出
        int outputType = ConfigUtil.getInstance().getTemperatureOutputType();
        // The stored output type is used directly as the spinner index, so spinner entry order
        // must match the stored values.
        nsOutput.setSelectedIndex(outputType);
        // 最大最小值
        String strMin = ConfigUtil.getInstance().getTemperatureMin();
        String strMax = ConfigUtil.getInstance().getTemperatureMax();
        etMin.setText(strMin);
        etMax.setText(strMax);
    }

    // 获取阈值
    private void getThreshold(EditText et, int devId)
    {
        String key = "temperatureCalibrationS" + String.valueOf(devId);
        // A missing key falls back to "1", shown as "1.00". A stored value that is not a float
        // makes parseFloat throw out of onCreateView.
        et.setText(DecimalConvert.numberFormat(Float.parseFloat(ConfigUtil.getInstance().getValue(key, "1")), "0.00"));
    }

    // 设置阈值
    private void setThreshold(TextView tv, EditText et, int devId, float target)
    {
        String key = "temperatureCalibrationS" + String.valueOf(devId);
        // A target of exactly 0 resets the scale to 1, leaving the readings unscaled.
        if(target == 0)
        {
            ConfigUtil.getInstance().setValue(key, "1");
            et.setText("1");
        }
        else
        {
            String strTemperature  = tv.getText().toString();
            // The reading shown for the probe must parse as a float, otherwise parseFloat throws
            // NumberFormatException.
            float temperature = Float.parseFloat(strTemperature);
            float scale = 1;
            if(temperature != 0)
            {
                // Example: target 25 with a shown reading of 30.00 gives 0.8333333, stored at full
                // precision and shown as "0.83". A later Save writes the field text "0.83" back
                // over it. A reading of 0 keeps scale 1 so there is no division by zero.
                scale = target / temperature;
            }
            // Calculate persists the scale straight away, but threashold() on the component is
            // only called from Save.
            ConfigUtil.getInstance().setValue(key, String.valueOf(scale));
            et.setText(DecimalConvert.numberFormat(scale, "0.00"));
        }
    }

    private void setThreshold(EditText et, int devId)
    {
        // Stores the field text exactly as typed. Save calls isNumber on every calibration field
        // before reaching this.
        String key = "temperatureCalibrationS" + String.valueOf(devId);
        String scale = et.getText().toString();
        ConfigUtil.getInstance().setValue(key, scale);
    }

    /**
     * Accepts anything Float.parseFloat accepts, such as "1e2", "+1" or "NaN". That is wider than
     * the pattern used by the text watchers.
     */
    private boolean isNumber(EditText et)
    {
        try
        {
            Float.parseFloat(et.getText().toString());
            return true;
        }
        catch (NumberFormatException ex)
        {
            return false;
        }
    }

    private void bind(String tag ,boolean isBind)
    {
        bindTemperature( tag,  isBind);
    }

    /**
     * Per-probe state keyed by device id: the time of the last posted reading, the value, the
     * scale and the isRight flag. It is created by the observer on a probe's first reading,
     * changed by the text watchers, and checked by Save.
     */
    private ConcurrentHashMap<Integer, TemperatureItem> map = new ConcurrentHashMap<Integer, TemperatureItem>();

    private void bindTemperature(String tag,boolean isBind)
    {
        SsmNode ssmNode =  CanBus.Instance().getSsm();
        if(ssmNode != null)
        {
            // If either the node or the component is null, nothing is bound or unbound, and no
            // error is reported.
            TemperatureComponent temperature = ssmNode.get("SSM_TEMPERATURE");
            if(temperature!=null)
            {
                if(isBind)
                {
                    temperature.bindSubject(tag, new TemperatureObserver() {
                        @Override
                        public void notifyTemperature(int devId, float value) {
                            // A probe's first reading creates its item, seeded with the stored
                            // scale. Here the default is "0" when nothing is stored, while
                            // getThreshold shows "1".
                            TemperatureItem item = map.get(devId);
                            if(item == null)
                            {
                                item = new TemperatureItem();
                                String key = "temperatureCalibrationS" + devId;
                                float threshold = Float.parseFloat(ConfigUtil.getInstance().getValue(key, "0"));
                                item.setThreshold(threshold);
                                item.setRight(true);
                                map.put(devId, item);
                            }
                            // Readings that arrive within 1000 ms of the last one posted for that
                            // device are dropped. Only a posted reading updates the item's time.
                            if( (System.currentTimeMillis() - item.getTime()) > 1000)
                            {
                                item.setDeviceId(devId);
                                item.setValue(value);
                                item.setTime(System.currentTimeMillis());
                                Message message = Message.obtain();
                                message.what = UPDATE_DATA;
                                // The same item object is reused for every message, so the handler
                                // shows whatever value and time the item holds when the message is
                                // handled.
                                message.obj = item;
                                mHanlder.sendMessage(message);
                            }
                        }
                    });
                }
                else
                {
                    temperature.unBindSubject(tag);
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHanlder = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case UPDATE_DATA:
                    // Messages that arrive before the views are set up, or after onDestroy clears
                    // isInit, are ignored.
                    if(isInit)
                    {
                        TemperatureItem item = (TemperatureItem) msg.obj;
                        String time = dateFormat.format(new Date(item.getTime()));
                        // Device ids other than 1 and 2 all update the third row.
                        if(item.getDeviceId() == 1)
                        {
                            tvTemperature_1.setText(DecimalConvert.numberFormat(item.getValue(), "0.00"));
                            tvTime_1.setText(time);
                        }
                        else if(item.getDeviceId() == 2)
                        {
                            tvTemperature_2.setText(DecimalConvert.numberFormat(item.getValue(), "0.00"));
                            tvTime_2.setText(time);
                        }
                        else
                        {
                            tvTemperature_3.setText(DecimalConvert.numberFormat(item.getValue(), "0.00"));
                            tvTime_3.setText(time);
                        }
                    }
                    break;
                default:break;
            }
        }
    };

    private boolean isInit = false;

    private void initView(View view)
    {
        etMin = (EditText) view.findViewById(R.id.et_min_temperature_fragment);
        etMax = (EditText) view.findViewById(R.id.et_max_temperature_fragment);
        etFilterWindows = (EditText) view.findViewById(R.id.et_windows_temperature_fragment);
        etFilterPool = (EditText) view.findViewById(R.id.et_pool_temperature_fragment);
        nsOutput = (NiceSpinner) view.findViewById(R.id.ns_output_temperature_fragment);
        tvTemperature_1 = (TextView) view.findViewById(R.id.tv_temperature1_temperature_fragment);
        tvTemperature_2 = (TextView) view.findViewById(R.id.tv_temperature2_temperature_fragment);
        tvTemperature_3 = (TextView) view.findViewById(R.id.tv_temperature3_temperature_fragment);
        tvTime_1 = (TextView) view.findViewById(R.id.tv_time1_temperature_fragment);
        tvTime_2 = (TextView) view.findViewById(R.id.tv_time2_temperature_fragment);
        tvTime_3 = (TextView) view.findViewById(R.id.tv_time3_temperature_fragment);
        etTarget = (EditText) view.findViewById(R.id.et_target_temperature_fragment);
        etThreshold_1 = (EditText) view.findViewById(R.id.et_calibration1_temperature_fragment);
        etThreshold_2 = (EditText) view.findViewById(R.id.et_calibration2_temperature_fragment);
        etThreshold_3 = (EditText) view.findViewById(R.id.et_calibration3_temperature_fragment);
        // The watchers are attached before initData fills the fields, so initData's setText calls
        // go through them too.
        bindTextWatcher(etThreshold_1, 1);
        bindTextWatcher(etThreshold_2, 2);
        bindTextWatcher(etThreshold_3, 3);
        btnCaculate = (Button) view.findViewById(R.id.btn_caculate_fragment);
        btnCaculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strTarget = etTarget.getText().toString();
                if(CharUtils.isEmpty(strTarget))
                {
                    ToastUtil.showMsg("目标值不可为空");
                }
                else
                {
                    float target;
                    try
                    {
                        target = Float.parseFloat(strTarget);
                    }
                    catch (NumberFormatException ex)
                    {
                        ToastUtil.showMsg("目标值格式错误");
                        return;
                    }
                    // All three probes share one target, and each scale comes from that probe's
                    // own shown reading.
                    setThreshold(tvTemperature_1, etThreshold_1, 1, target);
                    setThreshold(tvTemperature_2, etThreshold_2, 2, target);
                    setThreshold(tvTemperature_3, etThreshold_3, 3, target);
                }
            }
        });
        btnSave = (Button) view.findViewById(R.id.btn_temperature_fragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // saveTime starts at construction time, so a save within 2 s of opening the screen
                // is also refused. It is only refreshed after a save that passes every check.
                if((System.currentTimeMillis() - saveTime) < 2000)
                {
                    ToastUtil.showMsg("请不要频繁提交");
                    return;
                }
                String pool = etFilterPool.getText().toString();
                String windows = etFilterWindows.getText().toString();
                if(CharUtils.isEmpty(pool) || CharUtils.isEmpty(windows))
                {
                    ToastUtil.showMsg("请填写完整过滤池大小和窗口大小");
                    return;
                }

                int poolSize;
                int windowsSize;
                try
                {
                    poolSize = Integer.parseInt(pool);
                    windowsSize = Integer.parseInt(windows);
                }
                catch (NumberFormatException ex)
                {
                    ToastUtil.showMsg("过滤池大小和窗口大小格式错误");
                    return;
                }
                int outputType = nsOutput.getSelectedIndex();

                // Zero is rejected here and in the next check, but negative sizes pass. Example:
                // pool 10 with window 5 is accepted, pool 5 with window 10 is refused.
                if(poolSize == 0 || windowsSize == 0)
                {
                    ToastUtil.showMsg("过滤池不能为0,过滤窗口不能为0");
                    return;
                }

                if(poolSize < windowsSize)
                {
                    ToastUtil.showMsg("过滤窗口不能大于过滤池");
                    return;
                }

                // 判断最大值,最小值
                String min = etMin.getText().toString();
                String max = etMax.getText().toString();
                if(TextUtils.isEmpty(min) || TextUtils.isEmpty(max))
                {
                    ToastUtil.showMsg("最大最小值不可为空");
                    return;
                }
                // Only reached when both fields are non-empty, so an empty min or max gets the
                // empty-field message rather than the format message.
                if(!isNumber(etMin) || !isNumber(etMax))
                {
                    ToastUtil.showMsg("最大最小值格式错误");
                    return;
                }
                // Probes that have reported are checked against the number pattern, and every
                // field must parse as a number. A failing field blocks the whole save.
                Iterator iterator =  map.values().iterator();
                while (iterator.hasNext())
                {
                    TemperatureItem item = (TemperatureItem)iterator.next();
                    // isRight holds the result of the watcher's pattern check on the probe's
                    // latest edit. It stays true if the field has not been edited since the item
                    // was created.
                    if(!item.isRight())
                    {
                        ToastUtil.showMsg(item.getDeviceId() + "探头,校准值错误");
                        return;
                    }
                }
                // This looser parse also covers probes that have never reported and so have no
                // item in map.
                if(!isNumber(etThreshold_1) || !isNumber(etThreshold_2) || !isNumber(etThreshold_3))
                {
                    ToastUtil.showMsg("校准值错误");
                    return;
                }

                // 设置最大值,最小值
                ConfigUtil.getInstance().setTemperatureMin(min);
                ConfigUtil.getInstance().setTemperatureMax(max);
                // 设置滤波,输出类型
                ConfigUtil.getInstance().setTemperatureFilterPool(poolSize);
                ConfigUtil.getInstance().setTemperatureFilterWindows(windowsSize);
                ConfigUtil.getInstance().setTemperatureOutputType(outputType);

                setThreshold(etThreshold_1, 1);
                setThreshold(etThreshold_2, 2);
                setThreshold(etThreshold_3, 3);
                SsmNode ssmNode =  CanBus.Instance().getSsm();
                if(ssmNode != null)
                {
                    TemperatureComponent temperature = ssmNode.get("SSM_TEMPERATURE");
                    if(temperature!=null)
                    {
                        // Called only after all values, scales included, have been written to
                        // ConfigUtil.
                        temperature.threashold();
                    }
                }
                ToastUtil.showMsg("校准完成");
                saveTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Seeded with creation time rather than 0, which blocks saving during the first 2 s.
     */
    private long saveTime = System.currentTimeMillis();

    private void bindTextWatcher(EditText et, final int key)
    {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Only probes that have already reported have an item, so edits for the others are
                // not tracked here.
                TemperatureItem tag = map.get(key);
                if(tag != null)
                {
                    String str = s.toString();
                    // Matches an optional minus sign, digits, and an optional fraction with at
                    // least one digit. For example "-3" and "1.25" match, while "1.", ".5" and
                    // "+1" do not. The anchors make find() test the whole string.
                    Pattern pat = Pattern.compile("^-?\\d+(\\.\\d+)?$");
                    if  ( pat.matcher(str).find())
                    {
                        float threshold = Float.parseFloat(str);
                        // This updates only the in-memory item; the config is written when Save
                        // runs.
                        tag.setThreshold(threshold);
                        tag.setRight(true);
                    }
                    else
                    {
                        tag.setRight(false);
                    }
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        // Binding happens on every resume under TAG, while unbinding happens only in onDestroy.
        bind(TAG,true);
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // Any exception from unbinding is logged, so super.onDestroy still runs.
        try{
            bind(TAG,false);
            // Cleared so that messages still queued in the handler no longer touch the views.
            isInit = false;
        }
        catch (Exception ex)
        {
            Log.e(TAG,"onDestroy:" + ex.getMessage());
        }
        super.onDestroy();
    }
}
