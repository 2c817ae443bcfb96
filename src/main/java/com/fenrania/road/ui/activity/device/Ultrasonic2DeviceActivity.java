/*
 * Settings screen for the second ultrasonic device, offering CLOSE, CAN and SerialPort transports
 * but no device count. The transport spinner swaps ViewFlipper panels; the CAN and serial
 * ViewStubs are inflated on first use and their contents refreshed on each selection. The CAN
 * panel only displays the shared CAN connection from ConfigUtil. Saving with CAN copies that
 * connection into this device's settings, provided the shared CAN transport is not CLOSE and the
 * identifier is not occupied. Serial saves use the chosen port, baud rate and type after the same
 * check, and the isValid flag set by the listener gates every save.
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

public class Ultrasonic2DeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = Ultrasonic2DeviceActivity.class.getSimpleName();

    private NiceSpinner sp_trans, sp_type, sp_active;
    private Button bntSaveConfig;

    private ViewFlipper vs_trans;
    /**
     * Guards the one-time inflation of the CAN stub, since a ViewStub cannot be inflated twice.
     */
    private boolean isInflatedCan;
    //can
    private TextView tv_canParam;
    private ViewStub vs_Can, vs_Serial, vs_Invalid;
    private NiceSpinner spSerialPort, spSerialBaudreate, spSerialType;
    /**
     * Starts false and is set only by the transport listener; the default branch clears it, and
     * onClick refuses to save while it is false.
     */
    private boolean isValid;
    private boolean isInflatedSerial;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultrasonic2_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.ultrasonic2_device_setting), false, false);
        initView();
    }

    private void initView() {
        vs_Serial = findViewById(R.id.viewstub_trans_serial_ultrasonic2_device);
        vs_trans = findViewById(R.id.viewflipper_ultrasonic2_device);
        vs_Can = findViewById(R.id.viewstub_trans_can_ultrasonic2_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_ultrasonic2_device);

        // 设备通信方式
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);

        // create a new ArrayAdapter
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter =
                new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);

        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly to DeviceTransEnum, so the adapter order from toArray
                // must line up with fromInt.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Children 0 to 3 are the CLOSE, CAN, serial and invalid panels; the
                        // layout's child order must match these indices.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case CAN:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedCan) {
                            initCan();
                        }
                        // Runs on every CAN selection, so the panel shows the current shared CAN
                        // connection even if it changed after inflation.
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
                        // Making the stub visible inflates it into the flipper before child 3 is
                        // displayed.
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


        // 保存配置信息
        bntSaveConfig = (Button) findViewById(R.id.btn_save_ultrasonic2_device);
        bntSaveConfig.setOnClickListener(this);
        // 设备类型
        sp_type = (NiceSpinner) findViewById(R.id.sp_type_ultrasonic2);
        // 连接模式
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_ultrasonic2);

        // back
        LinearLayout iv_back = findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
        // 初始化界面数据
        initData();
    }

    private void initSerial() {
        View serialView = vs_Serial.inflate();
        isInflatedSerial = true;
        // 串口
        spSerialPort = (NiceSpinner) serialView.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = (NiceSpinner) serialView.findViewById(R.id.sp_trans_baudreate);

        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, devices);
        spSerialPort.setAdapter(serialAdapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, baudrates);
        spSerialBaudreate.setAdapter(baudrateAdapter);

        spSerialType = (NiceSpinner) serialView.findViewById(R.id.sp_type_serial);

    }

    /**
     * Maps the stored device name and baud rate to list positions by linear string match; for
     * example, a stored 115200 selects the entry "115200". With no match the index stays 0 and the
     * first entry is selected.
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getUltrasonic2Serial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(deviceIndex);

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

    /**
     * The stored transport's type number becomes the spinner position; unlike the serial fields,
     * active mode and type are set here once, at startup.
     */
    private void initData() {
        // 设备主被动状态

        DeviceActiveEnum active = ConfigUtil.getInstance().getUltrasonic2Active();
        int activeIndex = active.getIndex();
        sp_active.setSelectedIndex(activeIndex);
        // 设备大类
        int typeIndex = ConfigUtil.getInstance().getUltrasonic2Type();
        sp_type.setSelectedIndex(typeIndex);
        // 通讯方式
        DeviceTransEnum trans = ConfigUtil.getInstance().getUltrasonic2Trans();
        sp_trans.setSelectedIndex(trans.getType());
    }

    private void initCan() {
        View view = vs_Can.inflate();
        isInflatedCan = true;
        tv_canParam = (TextView) view.findViewById(R.id.tv_param_can);
    }

    private void initCanData() {
        // The panel shows the shared CAN connection rather than this device's own settings, using
        // the connection's toString as the text.
        DeviceConnection connection = ConfigUtil.getInstance().getCanSerial();

        tv_canParam.setText(connection.toString());
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 保存设备配置信息
            case R.id.btn_save_ultrasonic2_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                int type = sp_type.getSelectedIndex();
                int active = sp_active.getSelectedIndex();

                switch (trans) {
                    case CAN:
                        //判断can foucs是否打开
                        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
                        if (canTrans == DeviceTransEnum.CLOSE) {
                            ToastUtil.showMsg("请先打开Can1通讯");
                            return;
                        }
                        // 获取can port
                        DeviceConnection canSerial = ConfigUtil.getInstance().getCanSerial();
                        int port = canSerial.getBaudrate();
                        String serial = canSerial.getDevice();

                        // These locals are declared in the switch block's scope, not just this
                        // case, so the SerialPort case below reuses them by plain assignment.
                        String identify = Generator.encodeAddress(serial, port);
                        //占用判断
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "ULTRASONIC2");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        // Copies the shared CAN device and port into this device's settings with
                        // serial type 0.
                        ConfigUtil.getInstance().setUltrasonic2Serial(serial, port, 0);
                        // update View
                        ToastUtil.showMsg("保存成功!");
                        break;
                    case SerialPort:
                        // Only emptiness of the spinner text is checked; the baud rate text is
                        // then parsed as an int.
                        if (CharUtils.isEmpty(spSerialPort.getText().toString()) || CharUtils.isEmpty(spSerialBaudreate.getText().toString())) {
                            ToastUtil.showMsg("请填写完整");
                            return;
                        }

                        serial = spSerialPort.getText().toString();
                        port = Integer.parseInt(spSerialBaudreate.getText().toString());

                        identify = Generator.encodeAddress(serial, port);
                        //占用判断
                        isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "ULTRASONIC2");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The serial type is stored only on this path; the CAN path always writes
                        // 0.
                        int serialType = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setUltrasonic2Serial(serial, port, serialType);
                        // update View
                        ToastUtil.showMsg("保存成功!");
                        break;
                }
                // Also reached for CLOSE and for unhandled transports, which leave the stored
                // connection unchanged.
                ConfigUtil.getInstance().setUltrasonic2Trans(trans);

                ConfigUtil.getInstance().setUltrasonic2Type(type);

                ConfigUtil.getInstance().setUltrasonic2Active(active);

                // Runs after the setters, so the reinitialised server can read the new settings.
                CanBus.Instance().getSsm().initUltrasonic2Server();

                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
