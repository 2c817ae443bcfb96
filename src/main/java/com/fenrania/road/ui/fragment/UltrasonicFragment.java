/*
 * Shows live readings from two ultrasonic probes and lets the user compute, edit and save their
 * calibration, filter and mode settings. On resume the fragment registers an observer on each of
 * two ultrasonic components of the bus's sensor node. Each callback updates a per-device item in a
 * shared map at most about once a second and posts it to a handler, which fills that device's
 * value, time and state fields. Edits to the two threshold fields are written back into the
 * matching map item and flag it as valid or invalid. The save button validates every field, stores
 * the values through the config singleton and then calls threashold() on both components, while
 * onDestroy removes the observers and stops display updates.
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicComponent;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicItem;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicObserver;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicState;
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

public class UltrasonicFragment extends BaseSettingFragment {
    private static final String TAG = "UltrasonicFragment";
    /**
     * The only message type the handler acts on; any other what value falls through the switch
     * untouched.
     */
    private static final int UPDATE_DATA = 0;
    private TextView tvUltrasonic_0;
    private TextView tvUltrasonic_1;
    private TextView tvTime_0;
    private TextView tvTime_1;
    private TextView tvState_0;
    private TextView tvState_1;
    private SimpleDateFormat dateFormat;
    private LinearLayout llSimulate;
    private EditText etTarget;
    private EditText etOffset;
    private EditText etFilterWindows;
    private EditText etFilterPool;
    private EditText etThreshold_0;
    private EditText etThreshold_1;
    private NiceSpinner nsMode;
    private EditText etCalibration;
    private EditText etDepth;
    private Button btnCalibration;
    private Button btnSave;
    private Activity mActivity;


    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the fragment; the observers hand their items here, and this is the only code that
     * writes the reading, time and state TextViews. Device id 0 fills the first row and 1 the
     * second; any other id is ignored, and a null state shows the fixed unknown text.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATA:
                    // isInit is true only between onCreateView and onDestroy, so messages that
                    // arrive before the views exist or after destruction are dropped.
                    if (isInit) {
                        // The message carries the map's own item object, so if an observer updates
                        // it again before this runs, the newer values are shown.
                        UltrasonicItem item = (UltrasonicItem) msg.obj;
                        String time = dateFormat.format(new Date(item.getTime()));
                        String state;
                        if (item.getState() == null) {
                            state = "未知";
                        } else {
                            state = item.getState().getInfo();
                        }
                        if (item.getDeviceId() == 0) {
                            // Two decimals here matter beyond display: the calibration button
                            // parses this text back, so the calibration works at this precision.
                            tvUltrasonic_0.setText(DecimalConvert.numberFormat(item.getValue(), "0.00"));
                            tvTime_0.setText(time);
                            tvState_0.setText(state);
                        } else if (item.getDeviceId() == 1) {
                            tvUltrasonic_1.setText(DecimalConvert.numberFormat(item.getValue(), "0.00"));
                            tvTime_1.setText(time);
                            tvState_1.setText(state);

                        }
                    }
                    break;
            }
        }
    };
    /**
     * Set only after the views are found and initData has filled them; the handler checks it
     * before touching any view.
     */
    private boolean isInit = false;
    /**
     * Latest item per device id, created lazily by the observer callbacks and shared with the text
     * watchers and the save handler. It stays empty until a probe reports, so until then the
     * watchers change nothing and the save validity loop finds nothing to reject.
     */
    private ConcurrentHashMap<Integer, UltrasonicItem> map = new ConcurrentHashMap<>();
    /**
     * Starts at construction time, so a save within two seconds of creating the fragment is
     * refused by the rate check, just like a repeated save.
     */
    private long saveTime = System.currentTimeMillis();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public String getSummary() {
        // Assigns the base class's summary field as well as returning the localized calibration
        // title from the application resources.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.ultrasonic_calibration);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ultrasonic, container, false);
        // Must exist before isInit becomes true, since the handler formats each item's millisecond
        // time with it to second resolution.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
        initView(view);
        initData();
        isInit = true;
        return view;
    }

    /**
     * Fills every editable field from stored config: the calibration offset, both per-probe
     * thresholds, filter pool and window sizes, mode index, and target and offset, floats shown
     * with two decimals.
     */
    private void initData() {
        float dlta = ConfigUtil.getInstance().getUltrasonicDlta();
        etCalibration.setText(DecimalConvert.numberFormat(dlta, "0.00"));
        getThreshold(etThreshold_0, 0);
        getThreshold(etThreshold_1, 1);
        int pool = ConfigUtil.getInstance().getUltrasonicFilterPool();
        int windows = ConfigUtil.getInstance().getUltrasonicFilterWindows();
        etFilterPool.setText(String.valueOf(pool));
        etFilterWindows.setText(String.valueOf(windows));
        int mode = ConfigUtil.getInstance().getUltrasonicMode();
        nsMode.setSelectedIndex(mode);
        float target = ConfigUtil.getInstance().getUltrasonicTarget();
        float offset = ConfigUtil.getInstance().getUltrasonicOffset();
        etTarget.setText(DecimalConvert.numberFormat(target, "0.00"));
        etOffset.setText(DecimalConvert.numberFormat(offset, "0.00"));
    }

    private void bind(String tag, boolean isBind) {
        bindUltrasonic(tag, isBind);
    }

    /**
     * Looks up the two components by name and binds or unbinds the same tag on each; a missing
     * node or a missing component is skipped silently, so either component can be absent.
     */
    private void bindUltrasonic(String tag, boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            UltrasonicComponent component = ssmNode.get("SSM_ULTRASONIC");
            if (component != null) {
                if (isBind) {
                    component.bindSubject(tag, new UltrasonicObserver() {
                        @Override
                        public void notifyUltrasonic(int devId, float ultrasonic, UltrasonicState state) {
                            // A device's first report creates its item, seeded with the threshold
                            // stored under "ultrasonicCalibration" plus the id (default "0") and
                            // marked valid, so the save check passes until the user types an
                            // invalid threshold for it.
                            UltrasonicItem item = map.get(devId);
                            if (item == null) {
                                item = new UltrasonicItem();
                                String key = "ultrasonicCalibration" + devId;
                                float threshold = Float.parseFloat(ConfigUtil.getInstance().getValue(key, "0"));
                                item.setThreshold(threshold);
                                item.setRight(true);
                                map.put(devId, item);
                            }
                            // A reading is accepted only if more than 1000 ms have passed since
                            // the item's last accepted time: after an update at t, a report at
                            // t+400 is dropped and one at t+1100 is shown. Dropped readings are
                            // discarded, not queued.
                            if (System.currentTimeMillis() - item.getTime() > 1000L) {
                                item.setDeviceId(devId);
                                item.setValue(ultrasonic);
                                item.setState(state);
                                // Setting the time before posting makes the next callback measure
                                // its gap from this update.
                                item.setTime(System.currentTimeMillis());
                                Message message = Message.obtain();
                                message.what = UPDATE_DATA;
                                message.obj = item;
                                mHanlder.sendMessage(message);
                            }
                        }

                        @Override
                        public void notifyUltrasonicValue(int devId, float ultrasonic) {

                        }
                    });
                } else {
                    component.unBindSubject(tag);
                }
            }
            UltrasonicComponent component2 = ssmNode.get("SSM_ULTRASONIC2");
            if (component2 != null) {
                if (isBind) {
                    // Same logic as the first observer; both write into one map keyed by device
                    // id, so if both components report the same id they share one item and one
                    // throttle.
                    component2.bindSubject(tag, new UltrasonicObserver() {
                        @Override
                        public void notifyUltrasonic(int devId, float ultrasonic, UltrasonicState state) {
                            UltrasonicItem item = map.get(devId);
                            if (item == null) {
                                item = new UltrasonicItem();
                                String key = "ultrasonicCalibration" + devId;
                                float threshold = Float.parseFloat(ConfigUtil.getInstance().getValue(key, "0"));
                                item.setThreshold(threshold);
                                item.setRight(true);
                                map.put(devId, item);
                            }
                            if (System.currentTimeMillis() - item.getTime() > 1000L) {
                                item.setDeviceId(devId);
                                item.setValue(ultrasonic);
                                item.setState(state);
                                item.setTime(System.currentTimeMillis());
                                Message message = Message.obtain();
                                message.what = UPDATE_DATA;
                                message.obj = item;
                                mHanlder.sendMessage(message);
                            }
                        }

                        @Override
                        public void notifyUltrasonicValue(int devId, float ultrasonic) {

                        }
                    });
                } else {
                    component2.unBindSubject(tag);
                }
            }
        }
    }

    /**
     * Finds the views and wires the mode spinner, the threshold watchers and both buttons. The
     * watchers are attached before initData sets the threshold text, so that setText also fires
     * them; while the map is still empty they change nothing.
     */
    private void initView(View view) {
        llSimulate = view.findViewById(R.id.ll_simulate_ultrasonic_fragment);
        etTarget = view.findViewById(R.id.et_target_ultrasonic_fragment);
        etOffset = view.findViewById(R.id.et_offset_ultrasonic_fragment);
        etFilterWindows = view.findViewById(R.id.et_windows_ultrasonic_fragment);
        etFilterPool = view.findViewById(R.id.et_pool_ultrasonic_fragment);
        tvUltrasonic_0 = view.findViewById(R.id.tv_ultrasonic0_ultrasonic_fragment);
        tvUltrasonic_1 = view.findViewById(R.id.tv_ultrasonic1_ultrasonic_fragment);
        tvTime_0 = view.findViewById(R.id.tv_time0_ultrasonic_fragment);
        tvTime_1 = view.findViewById(R.id.tv_time1_ultrasonic_fragment);
        etThreshold_0 = view.findViewById(R.id.et_calibration0_ultrasonic_fragment);
        etThreshold_1 = view.findViewById(R.id.et_calibration1_ultrasonic_fragment);
        tvState_0 = view.findViewById(R.id.tv_state0_ultrasonic_fragment);
        tvState_1 = view.findViewById(R.id.tv_state1_ultrasonic_fragment);
        nsMode = view.findViewById(R.id.ns_ultrasonic_fragment);
        nsMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 hides the simulate section and any other index shows it, though only
                // index 1 makes save check and store target and offset.
                if (position == 0) {
                    llSimulate.setVisibility(View.GONE);
                } else {
                    llSimulate.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bindTextWatcher(etThreshold_0, 0);
        bindTextWatcher(etThreshold_1, 1);
        etCalibration = view.findViewById(R.id.et_calibration_ultrasonic_fragment);
        etDepth = view.findViewById(R.id.et_currentDepth_ultrasonic_fragment);
        btnCalibration = view.findViewById(R.id.btn_calibration_ultrasonic_fragment);
        btnCalibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calibration reads the displayed readings, so it needs both rows to have been
                // filled by the handler at least once.
                String ultrasonic0 = tvUltrasonic_0.getText().toString();
                String ultrasonic1 = tvUltrasonic_1.getText().toString();
                if (CharUtils.isEmpty(ultrasonic0) || CharUtils.isEmpty(ultrasonic1)) {
                    ToastUtil.showMsg("当前传感器未接入");
                } else {
                    String strDepth = etDepth.getText().toString();
                    if (CharUtils.isEmpty(strDepth)) {
                        ToastUtil.showMsg("当前厚度不可为空");
                    } else if (!isFloat(strDepth)) {
                        ToastUtil.showMsg("当前厚度格式错误");
                    } else {
                        // Non-empty text that is not a number, such as "-" or ".", is
                        // rejected above.
                        float depth = Float.parseFloat(strDepth);
                        float u0 = Float.parseFloat(ultrasonic0);
                        float u1 = Float.parseFloat(ultrasonic1);
                        // Calibration is probe 0's reading minus the sum of probe 1's reading and
                        // the entered depth: u0 12.50, u1 10.00 and depth 2.00 give realU1 12.00
                        // and calibration 0.50, shown as "0.500". This only fills the field;
                        // nothing is stored until save.
                        float realU1 = u1 + depth;
                        float calibration = u0 - realU1;
                        etCalibration.setText(DecimalConvert.numberFormat(calibration, "0.000"));
                    }
                }
            }
        });
        btnSave = view.findViewById(R.id.btn_ultrasonic_fragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure with a toast: empty
                // calibration, rate limit, empty sizes, unparseable sizes, zero sizes, window
                // larger than pool, unparseable thresholds or calibration, then target and offset
                // when mode 1 is selected.
                if (CharUtils.isEmpty(etCalibration.getText().toString())) {
                    ToastUtil.showMsg("请填写完整");
                } else if (System.currentTimeMillis() - saveTime < 2000) {
                    ToastUtil.showMsg("请不要频繁提交");
                } else {
                    String pool = etFilterPool.getText().toString();
                    String windows = etFilterWindows.getText().toString();
                    if (CharUtils.isEmpty(pool) || CharUtils.isEmpty(windows)) {
                        ToastUtil.showMsg("请填写完整过滤池大小和窗口大小");
                    } else {
                        // Text that is not an int, such as digits beyond int range, is refused
                        // here. Negative sizes pass the zero check below.
                        int poolSize;
                        int windowsSize;
                        try {
                            poolSize = Integer.parseInt(pool);
                            windowsSize = Integer.parseInt(windows);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("过滤池大小和窗口大小格式错误");
                            return;
                        }
                        if (poolSize == 0 || windowsSize == 0) {
                            ToastUtil.showMsg("过滤池不能为0,过滤窗口不能为0");
                        } else if (poolSize < windowsSize) {
                            ToastUtil.showMsg("过滤窗口不能大于过滤池");
                        } else if (!isFloat(etThreshold_0.getText().toString())
                                || !isFloat(etThreshold_1.getText().toString())
                                || !isFloat(etCalibration.getText().toString())) {
                            ToastUtil.showMsg("校准值格式错误");
                        } else if (nsMode.getSelectedIndex() == 1
                                && (!isFloat(etTarget.getText().toString())
                                || !isFloat(etOffset.getText().toString()))) {
                            ToastUtil.showMsg("目标值或偏移值格式错误");
                        } else {
                            // Pool and window sizes are stored before the validity loop, so if
                            // that loop returns early these two are already saved while
                            // thresholds, calibration and mode are not.
                            ConfigUtil.getInstance().setUltrasonicFilterPool(poolSize);
                            ConfigUtil.getInstance().setUltrasonicFilterWindows(windowsSize);
                            Iterator<UltrasonicItem> iterator = map.values().iterator();
                            while (iterator.hasNext()) {
                                UltrasonicItem item = iterator.next();
                                // isRight becomes false only when the text watcher saw a threshold
                                // failing its pattern, so text such as "1." or ".5" that isFloat
                                // accepted above is still refused here once that probe has an
                                // item.
                                if (!item.isRight()) {
                                    ToastUtil.showMsg(item.getDeviceId() + "探头,校准值错误");
                                    return;
                                }
                            }
                            // Thresholds are stored as the raw field text, not reformatted;
                            // getThreshold parses it back with parseFloat when the screen is next
                            // built.
                            setThreshold(etThreshold_0, 0);
                            setThreshold(etThreshold_1, 1);
                            String dlta = etCalibration.getText().toString();
                            ConfigUtil.getInstance().setUltrasonicDlta(Float.parseFloat(dlta));
                            int mode = nsMode.getSelectedIndex();
                            // Target and offset are stored only for mode 1. Both fields were
                            // checked as numbers above.
                            if (mode == 1) {
                                String target = etTarget.getText().toString();
                                String offset = etOffset.getText().toString();
                                ConfigUtil.getInstance().setUltrasonicTarget(Float.parseFloat(target));
                                ConfigUtil.getInstance().setUltrasonicOffset(Float.parseFloat(offset));
                            }
                            ConfigUtil.getInstance().setUltrasonicMode(mode);
                            SsmNode node = CanBus.Instance().getSsm();
                            if (node != null) {
                                // Both probes' components are notified, and only after every
                                // value above has been stored.
                                UltrasonicComponent component = node.get("SSM_ULTRASONIC");
                                if (component != null) {
                                    component.threashold();
                                }
                                UltrasonicComponent component2 = node.get("SSM_ULTRASONIC2");
                                if (component2 != null) {
                                    component2.threashold();
                                }
                            }
                            ToastUtil.showMsg("校准完成");
                            // Updated only on a successful save, so rejected attempts do not
                            // restart the two-second window.
                            saveTime = System.currentTimeMillis();
                        }
                    }
                }

            }
        });
    }


    /**
     * Keeps the map item for device key in step with its field: text matching the pattern updates
     * the item's threshold and marks it valid, any other text marks it invalid. Edits made before
     * that device has reported have no item to update and affect only the field.
     */
    private void bindTextWatcher(EditText et, int key) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                UltrasonicItem tag = map.get(key);
                if (tag != null) {
                    String str = s.toString();
                    // Accepts an optional minus sign, digits, and an optional fraction with at
                    // least one digit, such as "-0.25" or "3", but not "+1", "1." or "1e2".
                    Pattern pat = Pattern.compile("^-?\\d+(\\.\\d+)?$");
                    if (pat.matcher(str).find()) {
                        float threshold = Float.parseFloat(str);
                        tag.setThreshold(threshold);
                        tag.setRight(true);
                    } else {
                        tag.setRight(false);
                    }
                }
            }
        });
    }

    /**
     * Reads the stored string with "0" as the default; stored text that is not a number makes
     * parseFloat throw NumberFormatException, which propagates out of initData.
     */
    private void getThreshold(EditText et, int devId) {
        String key = "ultrasonicCalibration" + devId;
        et.setText(DecimalConvert.numberFormat(Float.parseFloat(ConfigUtil.getInstance().getValue(key, "0")), "0.00"));
    }

    private void setThreshold(EditText et, int devId) {
        String key = "ultrasonicCalibration" + devId;
        ConfigUtil.getInstance().setValue(key, et.getText().toString());
    }

    /**
     * True for anything Float.parseFloat accepts, which includes forms such as "1e3", "2f", "NaN"
     * and "Infinity" as well as plain decimals.
     */
    private static boolean isFloat(String str) {
        try {
            Float.parseFloat(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onResume() {
        // Binding happens on every resume but unbinding only in onDestroy, so observers stay
        // registered while the fragment is paused and the handler keeps updating its views.
        bind(TAG, true);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // A failure while unbinding is only logged, so super.onDestroy still runs; isInit is
        // cleared after unbinding inside the try, so it stays true if unbinding throws.
        try {
            bind(TAG, false);
            isInit = false;
        } catch (Exception ex) {
            Log.e(TAG, "onDestroy:" + ex.getMessage());
        }
        super.onDestroy();
    }
}
