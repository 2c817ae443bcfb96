/*
 * Settings screen for the temperature device. It loads stored settings from ConfigUtil into
 * spinners and fields, and lets the user pick a transport: CLOSE, TCPSERVER, SerialPort or
 * anything else. Each choice swaps a ViewFlipper panel to match, and tapping Save validates the
 * choices and writes them back. The TCP and serial panels are ViewStubs inflated on first
 * selection and refilled from stored config on each selection. The isValid flag starts false and
 * only the transport listener sets it, so Save is refused until a transport panel has been chosen;
 * after writing, the CanBus temperature server is reinitialised.
 */
package com.fenrania.road.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class TemperatureDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = TemperatureDeviceActivity.class.getSimpleName();

    private NiceSpinner sp_trans, sp_type, sp_active;
    private EditText et_address;
    private EditText et_ip,et_port;
    private Button bntSaveConfig;
    private ViewFlipper vs_trans;
    /**
     * Set once the TCP stub has been inflated; a ViewStub can only be inflated once, so the
     * listener checks this before calling initTcpServer.
     */
    private boolean isInflatedTcpServer;
    private ViewStub vs_Tcp, vs_Serial, vs_Invalid;
    private NiceSpinner spSerialName, spBaudrate, spSerialType;
    /**
     * True when the selected transport has a usable panel; the default branch of the transport
     * listener clears it, and onClick refuses to save while it is false.
     */
    private boolean isValid;
    private boolean isInflatedSerial;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.temperature_device_setting), false, false);
        // initView ends by calling initData, so every widget is looked up before stored values are
        // applied to it.
        initView();

    }

    private void initView() {
        et_address = findViewById(R.id.et_address_temperature);
        vs_trans = findViewById(R.id.viewflipper_temperature_device);
        vs_Tcp = findViewById(R.id.viewstub_trans_tcpserver_temperature_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_temperature_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_temperature_device);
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
                // The spinner position is mapped straight to the enum, so the item order from
                // DeviceTransEnum.toArray must match the numbering fromInt expects.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Flipper child indices 0 to 3 stand for CLOSE, TCPSERVER, SerialPort and
                        // the invalid panel; the layout must keep its children in that order.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcpServer) {
                            initTcpServer();
                        }
                        // Inflation happens once, but this reload runs on every selection, so
                        // switching away and back discards unsaved edits and shows the stored
                        // values again.
                        initTcpServerData();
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
                        // Making the invalid stub visible inflates it into the flipper before
                        // child 3 is displayed.
                        vs_Invalid .setVisibility(View.VISIBLE);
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
        bntSaveConfig = (Button) findViewById(R.id.btn_save_temperature_device);
        bntSaveConfig.setOnClickListener(this);
        // 设备类型
        sp_type = (NiceSpinner) findViewById(R.id.sp_type_temperature);
        // 连接模式
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_temperature);

        // back
        LinearLayout iv_back = findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
        // 初始化界面数据
        initData();
    }

    /**
     * Copies stored settings into the widgets: active mode by its enum index, type and device
     * count as stored, and the transport by its type number, which becomes the spinner position.
     */
    private void initData() {
        // 设备主被动状态

        DeviceActiveEnum active = ConfigUtil.getInstance().getTemperatureActive();
        int activeIndex = active.getIndex();
        sp_active.setSelectedIndex(activeIndex);
        // 设备大类
        int typeIndex = ConfigUtil.getInstance().getTemperatureType();
        sp_type.setSelectedIndex(typeIndex);
        // 设备数量
        int maxCount = ConfigUtil.getInstance().getTemperatureAddress();
        // The count is stored as an int, so it is turned into text here and parsed back in
        // onClick.
        et_address.setText(String.valueOf(maxCount));
        // 通讯方式
        DeviceTransEnum trans = ConfigUtil.getInstance().getTemperatureTrans();
        sp_trans.setSelectedIndex(trans.getType());
    }

    private void initTcpServer() {
        // inflate replaces the stub in the hierarchy and returns the inflated layout, so the
        // fields are looked up from the returned view.
        View view = vs_Tcp.inflate();
        isInflatedTcpServer = true;
        // 通讯IP
        et_ip = (EditText) view.findViewById(R.id.et_trans_ip);
        // 通讯端口
        et_port = (EditText) view.findViewById(R.id.et_trans_port);
    }

    private void initTcpServerData() {
        // The TCP settings use the same storage as the serial settings: the IP sits in the device
        // slot and the port in the baudrate slot, which is how onClick saves them.
        DeviceConnection connection = ConfigUtil.getInstance().getTemperatureSerial();
        // 通讯IP
        et_ip.setText(connection.getDevice());
        // 通讯端口
        et_port.setText(String.valueOf(connection.getBaudrate()));
    }

    private void initSerial() {
        View serialView = vs_Serial.inflate();
        isInflatedSerial = true;
        // 串口
        spSerialName = (NiceSpinner) serialView.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) serialView.findViewById(R.id.sp_trans_baudreate);

        // Both lists come from SerialDeviceUtil, and initSerialData searches the same lists to map
        // stored values back to positions.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(serialAdapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(baudrateAdapter);

        spSerialType = (NiceSpinner) serialView.findViewById(R.id.sp_type_serial);

    }

    /**
     * Selects the stored device, baud rate and serial type. Each lookup is a linear string match;
     * if nothing matches, the index stays 0 and the first entry is selected.
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getTemperatureSerial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);

        // The stored baud rate is an int, so it is turned into text before matching; for example
        // 9600 becomes "9600" and selects the entry equal to that string.
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for (int i = 0; i < bandrate.length; i++) {
            if (baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudrateIndex);

        int serialType = connection.getType();
        spSerialType.setSelectedIndex(serialType);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 保存设备配置信息
            case R.id.btn_save_temperature_device:
                // isValid is false until a transport panel has been chosen, and again after the
                // default branch.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                if (CharUtils.isEmpty(et_address.getText().toString())) {
                    ToastUtil.showMsg("设备数量不可为空");
                    return;
                }

                // The transport is read from the spinner at save time, so what is saved matches
                // what is shown.
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                int maxCount = Integer.parseInt(et_address.getText().toString());
                int type = sp_type.getSelectedIndex();
                int active = sp_active.getSelectedIndex();

                switch (trans) {
                    case TCPSERVER:
                        if (CharUtils.isEmpty(et_ip.getText().toString()) || CharUtils.isEmpty(et_port.getText().toString())) {
                            ToastUtil.showMsg("请填写完整");
                            return;
                        }

                        String ip = et_ip.getText().toString();
                        int port = Integer.parseInt(et_port.getText().toString());

                        // The IP and port are encoded into one identifier and checked under the
                        // "TEMPERATURE" key; if it is reported occupied, the save stops before
                        // anything is written.
                        String identify = Generator.encodeAddress(ip, port);
                        //占用判断
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "TEMPERATURE");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        // IP and port go into the device and baudrate slots with serial type 0,
                        // the same slots initTcpServerData reads back.
                        ConfigUtil.getInstance().setTemperatureSerial(ip, port, 0);
                        break;
                    case SerialPort:
                        // Serial values are read as spinner text, so the baud rate entry must be
                        // numeric for the parseInt below.
                        String serialName = spSerialName.getText().toString();
                        String serialBaudrate = spBaudrate.getText().toString();
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int serialType = spSerialType.getSelectedIndex();
                        // On this path no occupancy check is made; the chosen device, baud rate
                        // and type are stored directly.
                        ConfigUtil.getInstance().setTemperatureSerial(serialName, Integer.parseInt(serialBaudrate), serialType);
                        break;
                }
                // Also reached for CLOSE and for any transport without a case above; then the
                // stored connection is left as it was and only the remaining settings are written.
                ConfigUtil.getInstance().setTemperatureTrans(trans);

                ConfigUtil.getInstance().setTemperatureType(type);

                ConfigUtil.getInstance().setTemperatureAddress(maxCount);

                ConfigUtil.getInstance().setTemperatureActive(active);

                // Runs after every setter, so the reinitialised server can read the newly written
                // settings.
                CanBus.Instance().getSsm().initTemperatureServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                // The back row closes this screen through the same ActivityManager that onCreate
                // pushed it onto.
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
    
}
