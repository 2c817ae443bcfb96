/*
 * Edits the ultrasonic sensor's connection settings. A transport spinner switches a ViewFlipper
 * between a closed page, a CAN page, a serial page and an invalid page, and the CAN and serial
 * stubs are inflated the first time each is chosen. Stored values come from the ConfigUtil
 * singleton when the screen opens and each time a transport page is shown. Saving checks the
 * chosen transport, asks the bus manager whether the resulting address is taken for ULTRASONIC,
 * writes everything back to ConfigUtil and starts the ultrasonic server.
 */
package com.fenrania.road.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class UltrasonicDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "UltrasonicDeviceActivity";

    /**
     * Set by the transport listener: true for closed, CAN and serial, false for any other choice.
     * onClick refuses to save while it is false, and it stays false until the listener has run.
     */
    private boolean isValid;
    private Button bntSaveConfig;

    /**
     * These flags guard the one-time inflate of the CAN and serial stubs, because ViewStub.inflate
     * removes the stub from its parent and a second call on the same stub would fail.
     */
    private boolean isInflatedCan;
    private boolean isInflatedSerial;

    private NiceSpinner sp_trans;
    private NiceSpinner sp_type;
    private NiceSpinner sp_active;
    private ViewFlipper vs_trans;
    private ViewStub vs_Can;
    private ViewStub vs_Serial;
    private ViewStub vs_Invalid;

    private TextView tv_canParam;

    /**
     * These stay null until initSerial runs, and the serial branch of onClick reads them, so the
     * serial page must have been built before a serial save.
     */
    private NiceSpinner spSerialPort;
    private NiceSpinner spSerialBaudreate;
    private NiceSpinner spSerialType;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultrasonic_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.ultrasonic_device_setting), false, false);

        initView();
    }

    /**
     * Wires the transport spinner, the save and back buttons and the type and mode spinners, then
     * loads the stored values. The spinner listener is the only place the transport pages are
     * inflated and filled.
     */
    private void initView() {
        vs_Serial = findViewById(R.id.viewstub_trans_serial_ultrasonic_device);
        vs_trans = findViewById(R.id.viewflipper_ultrasonic_device);
        vs_Can = findViewById(R.id.viewstub_trans_can_ultrasonic_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_ultrasonic_device);

        sp_trans = findViewById(R.id.sp_trans);
        // Spinner positions follow the order of toArray(), and both the listener and onClick turn
        // a position back into an enum with fromInt, so the two must agree.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case CAN:
                        vs_trans.setVisibility(View.VISIBLE);

                        // The page is inflated once, then refreshed from the config every time CAN
                        // is picked, so the text always shows the latest stored CAN connection.
                        if (!isInflatedCan) {
                            initCan();
                        }

                        initCanData();

                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }

                        initSerialData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    default:
                        // Setting a ViewStub visible inflates it on the first call, so the invalid
                        // page needs no inflated flag. Setting isValid to false blocks saving.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(3);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //保存设备配置
        bntSaveConfig = findViewById(R.id.btn_save_ultrasonic_device);
        bntSaveConfig.setOnClickListener(this);

        sp_type = findViewById(R.id.sp_type_ultrasonic);
        sp_active = findViewById(R.id.sp_mode_ultrasonic);

        LinearLayout iv_back =  findViewById(R.id.ll_back);
        //返回
        iv_back.setOnClickListener(UltrasonicDeviceActivity.this);

        initData();
    }

    /**
     * Inflates the serial page, fills the port spinner with the devices SerialDeviceUtil reports
     * and fills the baud spinner with its baud strings. No adapter is set here for the serial type
     * spinner.
     */
    private void initSerial() {
        View serialView = vs_Serial.inflate();
        isInflatedSerial = true;

        //读取串口列表
        spSerialPort = serialView.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = serialView.findViewById(R.id.sp_trans_baudreate);

        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                devices);
        spSerialPort.setAdapter(serialAdapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                baudrates);
        spSerialBaudreate.setAdapter(baudrateAdapter);

        spSerialType = serialView.findViewById(R.id.sp_type_serial);
    }

    /**
     * Moves the three serial spinners to the stored connection. The device and baud are found by
     * string match in the same lists initSerial used, and the stored type is used directly as an
     * index.
     */
    private void initSerialData() {
        //读取配置
        DeviceConnection connection = ConfigUtil.getInstance().getUltrasonicSerial();

        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        // Stays 0 when the stored device is missing from the current list, so the first listed
        // device is shown instead.
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(deviceIndex);

        // The stored baud is an int and is turned into text before matching. For example, 9600
        // becomes "9600" and is selected only if that exact string is in the list; otherwise index
        // 0 is used.
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for (int i = 0; i < bandrate.length; i++) {
            if (baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }
        spSerialBaudreate.setSelectedIndex(baudrateIndex);

        int serialType = connection.getType();
        spSerialType.setSelectedIndex(serialType);
    }

    private void initData() {
        //读取配置
        DeviceActiveEnum active = ConfigUtil.getInstance().getUltrasonicActive();
        int activeIndex = active.getIndex();
        sp_active.setSelectedIndex(activeIndex);

        int typeIndex = ConfigUtil.getInstance().getUltrasonicType();
        sp_type.setSelectedIndex(typeIndex);

        DeviceTransEnum trans = ConfigUtil.getInstance().getUltrasonicTrans();
        sp_trans.setSelectedIndex(trans.getType());
    }


    /**
     * The CAN page holds only a text view, because for CAN the ultrasonic entry copies the shared
     * connection from getCanSerial instead of taking its own settings.
     */
    private void initCan() {
        View view = vs_Can.inflate();
        isInflatedCan = true;

        tv_canParam = view.findViewById(R.id.tv_param_can);
    }

    private void initCanData() {
        //读取配置
        DeviceConnection connection = ConfigUtil.getInstance().getCanSerial();

        tv_canParam.setText(connection.toString());
    }

    /**
     * Handles the save and back buttons. A save stops at the first failed check with a toast,
     * before anything is written. Only when every check passes are the connection, then the
     * transport, type and mode, stored and the ultrasonic server started.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_ultrasonic_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);

                int type = sp_type.getSelectedIndex();
                int active = sp_active.getSelectedIndex();

                switch (trans) {
                    case SerialPort:
                        // Both spinner texts must be non-empty. The baud text is then parsed as an
                        // int and used for both the address and the config.
                        if (CharUtils.isEmpty(spSerialPort.getText().toString()) ||
                                CharUtils.isEmpty(spSerialBaudreate.getText().toString())) {
                            ToastUtil.showMsg("请填写完整");
                            return;
                        }
                        String serial = spSerialPort.getText().toString();
                        int baudrate = Integer.parseInt(spSerialBaudreate.getText().toString());

                        // The port name and baud are combined into one address, and isOccuption
                        // checks it under the ULTRASONIC key. A true result stops the save before
                        // anything is written.
                        String identify = Generator.encodeAddress(serial, baudrate);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "ULTRASONIC");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        int serialType = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setUltrasonicSerial(serial, baudrate, serialType);
                        ToastUtil.showMsg("保存成功!");
                        break;
                    case CAN:
                        // CAN can be saved only while the CAN transport itself is not CLOSE. The
                        // ultrasonic entry then copies the CAN connection's device and baud, with
                        // the serial type fixed at 0.
                        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
                        if (canTrans == DeviceTransEnum.CLOSE) {
                            ToastUtil.showMsg("请先打开Can1通讯");
                            return;
                        }
                        DeviceConnection canSerial = ConfigUtil.getInstance().getCanSerial();
                        int port = canSerial.getBaudrate();
                        String serial1 = canSerial.getDevice();

                        String identify1 = Generator.encodeAddress(serial1, port);
                        boolean isOccuption1 = CanBus.Instance().getSsm().isOccuption(identify1, "ULTRASONIC");
                        if (isOccuption1) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        ConfigUtil.getInstance().setUltrasonicSerial(serial1, port, 0);
                        ToastUtil.showMsg("保存成功!");
                        break;
                    // A closed transport writes no connection and shows no success toast, but it
                    // still reaches the transport, type and mode writes and the server start
                    // below.
                    default:
                        break;
                }

                ConfigUtil.getInstance().setUltrasonicTrans(trans);
                ConfigUtil.getInstance().setUltrasonicType(type);
                ConfigUtil.getInstance().setUltrasonicActive(active);

                //开启服务
                CanBus.Instance().getSsm().initUltrasonicServer();
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
