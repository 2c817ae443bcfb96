/*
 * Lets the user tune the speed threshold, maximum speed and sampling interval, and shows the live
 * speed next to them. On view creation, initData fills the fields from ConfigUtil. bind(true) then
 * registers a track observer whose notifications pass through mHandler to update the current-speed
 * field. The calculate button fills the calibration field with target minus current. The save
 * button validates all three fields and writes them back to ConfigUtil, scaled to storage units.
 * It then asks the workshop's track assembly to re-initialise its thresholds, and onDestroyView
 * removes the observer.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.IAssembly;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 过程校准
 */
public class MouldFragment extends BaseSettingFragment {

    /**
     * Also the key for registering and removing the track observer, so bind(true) and bind(false)
     * must use the same value.
     */
    private static final String TAG = "MouldFragment";
    private View view;
    private EditText etCurrentSpeed, etTargetSpeed, etThresholdSpeed;//当前值,目标值，校准值
    private EditText etMaxSpeed, etMaxSamping;  //最大值,采样间隔
    private Button btnCaculate, btnSave;
    private Activity mActivity;
    /**
     * The Message.what code that mHandler uses for track updates.
     */
    private final static int TRACK = 1;

    public MouldFragment() {
        this._strSummary = "过程校准";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first context seen is kept; a later attach does not replace it.
        if (mActivity == null)
            mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mould, container,
                false);

        initView(view);
        initData();
        // Runs after initView, so etCurrentSpeed already exists when the first track notification
        // arrives.
        bind(true);
        return view;
    }

    /**
     * Registers the observer when isBind is true, or removes it under TAG when false. If the bus
     * has no process node or the node has no workshop, nothing happens either way.
     */
    private void bind(boolean isBind) {
        ProcessNode node = CanBus.Instance().getProcess();
        if (node != null) {
            WorkShop workShop = node.getWorkShop();
            if (workShop != null) {
                if (isBind) {
                    workShop.bindProcessTrackObserver(TAG, new ProcessTrackObserver() {
                        @Override
                        public void ownerTrackNotify(SysTrack data) {
                            // Each track is wrapped in a Message with what = TRACK and handed to
                            // mHandler, so the EditText is only touched on the handler's thread.
                            Message message = new Message();
                            message.what = TRACK;
                            message.obj = data;
                            mHandler.sendMessage(message);
                        }
                    });
                } else {
                    workShop.unBindProcessTrackObserver(TAG);
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, and
     * updates the current-speed field for TRACK messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRACK:
                    SysTrack track = (SysTrack) msg.obj;
                    // The track speed is divided by 3.6 and multiplied by 60, so 36 is shown as
                    // 600.00.
                    float speed = (float) (track.getSpeed() / 3.6 * 60);
                    etCurrentSpeed.setText(DecimalConvert.numberFormat(speed, "0.00"));
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Removing the observer before the view is torn down stops further messages from writing
        // into the discarded EditText.
        bind(false);
        super.onDestroyView();
    }

    private void initData() {
        float speedThreashold = ConfigUtil.getInstance().getSpeedThreashold();
        // Stored threshold and maximum use the same /3.6*60 display scaling as live speed: a
        // stored 3 shows as 50.00.
        float realSpeedThreashold = speedThreashold / 3.6f * 60f;
        etThresholdSpeed.setText(DecimalConvert.numberFormat(realSpeedThreashold, "0.00"));

        float maxSpeed = ConfigUtil.getInstance().getSpeedMax();
        float realSpeedMax = maxSpeed / 3.6f * 60f;
        etMaxSpeed.setText(DecimalConvert.numberFormat(realSpeedMax, "0.00"));

        // The sampling interval is shown as stored, with no scaling.
        float maxSamping = ConfigUtil.getInstance().getSampingMax();
        etMaxSamping.setText(DecimalConvert.numberFormat(maxSamping, "0.00"));
    }

    private void initView(View view) {
        etMaxSamping = (EditText) view.findViewById(R.id.et_maxSamping_mould_fragment);
        etMaxSpeed = (EditText) view.findViewById(R.id.et_maxSpeed_mould_fragment);
        etCurrentSpeed = (EditText) view.findViewById(R.id.et_current_mould_fragment);
        etTargetSpeed = (EditText) view.findViewById(R.id.et_target_mould_fragment);
        etThresholdSpeed = (EditText) view.findViewById(R.id.et_threshold_mould_fragment);
        btnCaculate = (Button) view.findViewById(R.id.btn_caculate_mould_fragment);
        btnCaculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field values are read at click time. The target is checked first, then
                // current, and each empty case returns with a toast.
                String target = etTargetSpeed.getText().toString();
                if (CharUtils.isEmpty(target)) {
                    ToastUtil.showMsg("目标值不可为空");
                } else {
                    String current = etCurrentSpeed.getText().toString();
                    if (CharUtils.isEmpty(current)) {
                        ToastUtil.showMsg("当前值不可位空");
                        return;
                    }
                    float threashold;
                    try {
                        // Both parse failures share one catch. Target 650 and current 600 give a
                        // calibration value of 50.00.
                        threashold = Float.parseFloat(target) - Float.parseFloat(current);
                    } catch (NumberFormatException e) {
                        ToastUtil.showMsg("数值格式不正确");
                        return;
                    }
                    etThresholdSpeed.setText(DecimalConvert.numberFormat(threashold, "0.00"));
                    ToastUtil.showMsg("计算完成");
                }
            }
        });

        btnSave = (Button) view.findViewById(R.id.btn_save_mould_fragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Threshold, maximum and sampling are checked for emptiness in that order; only
                // the first missing one is reported.
                String threashold = etThresholdSpeed.getText().toString();
                if (CharUtils.isEmpty(threashold)) {
                    ToastUtil.showMsg("校准值不可为空");
                } else {
                    String max = etMaxSpeed.getText().toString();
                    if (CharUtils.isEmpty(max)) {
                        ToastUtil.showMsg("最大值不可为空");
                    } else {
                        String samping = etMaxSamping.getText().toString();
                        if (CharUtils.isEmpty(samping)) {
                            ToastUtil.showMsg("采样间隔不可为空");
                        } else {
                            float t, m;
                            try {
                                t = Float.parseFloat(threashold);
                                m = Float.parseFloat(max);
                                // The sampling value is parsed only to reject bad input; the
                                // original string is what gets saved.
                                Float.parseFloat(samping);
                            } catch (NumberFormatException e) {
                                ToastUtil.showMsg("数值格式不正确");
                                return;
                            }
                            // Reverses the display scaling: a calibration value of 50 is stored as
                            // 50*60/1000 = 3.0, and 3 shows as 50.00 again in initData.
                            float realThreashold = t * 60 / 1000;
                            ConfigUtil.getInstance().setSpeedThreashold(String.valueOf(realThreashold));

                            float realMax = m * 60 / 1000;
                            ConfigUtil.getInstance().setSpeedMax(String.valueOf(realMax));

                            // Saved exactly as typed, matching initData, which shows it without
                            // scaling.
                            ConfigUtil.getInstance().setSampingMax(samping);

                            //更新滤波阀值
                            ProcessNode node = CanBus.Instance().getProcess();
                            if (node != null) {
                                WorkShop workShop = node.getWorkShop();
                                if (workShop != null) {
                                    IAssembly assembly = workShop.getTrackAssembly();
                                    if (assembly != null) {
                                        // Runs after all three config writes so the assembly picks
                                        // up the new values; if any link in the chain is null, the
                                        // save still reports success.
                                        assembly.initThreashold();
                                    }
                                }
                            }
                            ToastUtil.showMsg("保存成功");
                        }
                    }
                }
            }
        });
    }
}
