/*
 * Edits and saves the fill-light settings: the light type, the transport, and either a TCP address
 * and port or a serial device, baud rate and serial type. initView wires the transport spinner so
 * each choice flips to its ViewFlipper page, inflating the TCP or serial form on first use and
 * reloading it from stored config; it then calls initData to select the stored transport and type.
 * onClick saves according to the selected transport. It checks a TCP or serial connection against
 * existing use before writing it with setLedSerial, then stores type and transport and
 * reinitializes the LED server. TCP and serial share one stored DeviceConnection: the address or
 * device goes in its device field, and the port or rate goes in its baud-rate field.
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
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * 补光灯设置
 */
public class LedDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "LedDeviceActivity";
    // TCP地址和端口
    private EditText et_ip;
    /**
     * The TCP fields are null until initTcp has inflated the TCP stub.
     */
    private EditText et_port;

    /**
     * Both spinner selections are saved as plain indices.
     */
    private NiceSpinner sp_type; //补光灯类型
    private NiceSpinner sp_trans; //补光灯通讯方式

    // 串口选项
    private NiceSpinner spSerialPort;
    /**
     * These three spinners are null until initSerial has inflated the serial stub.
     */
    private NiceSpinner spSerialBaudreate;
    private NiceSpinner spSerialType;

    // 各通讯方式的视图
    private ViewFlipper vs_trans;
    private ViewStub vs_Tcp;
    private ViewStub vs_Serial;
    // 无效通讯方式的视图
    private ViewStub vs_Invalid;
    private Button bntSaveConfig;
    /**
     * Each ViewStub can be inflated only once, so these flags keep initTcp and initSerial from
     * running twice.
     */
    private boolean isInflatedTcp;     // View ViewStub是否已经被加载的标志
    private boolean isInflatedSerial;  // View ViewStub是否已经被加载的标志
    /**
     * True for CLOSE, TCP and SerialPort, false for any other transport; save is refused while it
     * is false.
     */
    private boolean isValid;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置显示的视图
        setContentView(R.layout.activity_led_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.led_device_setting), false, false);
        // initView also calls initData at its end, so onCreate needs no separate call.
        initView();

    }

    private void initView() {
        sp_type = (NiceSpinner) findViewById(R.id.sp_type_led_device);

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_led_device);
        vs_Tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_led_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_led_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_led_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        //绑定spinner和array
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is mapped back to a transport, so the adapter order from toArray
                // must match fromInt.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Flipper pages: 0 CLOSE, 1 serial, 2 TCP, 3 invalid. TCP and serial are
                        // not in the same order as in the transport switch, so these indices must
                        // follow the layout's child order.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        // Stored values are reloaded on every selection, which replaces unsaved
                        // edits in the form.
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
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
        bntSaveConfig = (Button) findViewById(R.id.btn_save_led_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
        // initData runs after the adapter and listener are in place, so the stored selection has a
        // list to index into.
        initData();
    }

    private void initData() {
        // 初始化补光配置信息
        DeviceTransEnum trans = ConfigUtil.getInstance().getLedTrans();
        sp_trans.setSelectedIndex(trans.getType());
        int typeIndex = ConfigUtil.getInstance().getLedType();
        // The stored LED type is an index into sp_type, and onClick saves it back from
        // getSelectedIndex.
        sp_type.setSelectedIndex(typeIndex);
    }

    private void initTcp() {
        View view = vs_Tcp.inflate();
        isInflatedTcp = true;

        et_ip = (EditText) view.findViewById(R.id.et_trans_ip);
        et_port = (EditText) view.findViewById(R.id.et_trans_port);

    }

    private void initSerial() {
        View serialView = vs_Serial.inflate();
        isInflatedSerial = true;

        spSerialPort = (NiceSpinner) serialView.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = (NiceSpinner) serialView.findViewById(R.id.sp_trans_baudreate);
        // 绑定spinner和array
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, devices);
        spSerialPort.setAdapter(serialAdapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, baudrates);
        spSerialBaudreate.setAdapter(baudrateAdapter);

        // The serial type spinner gets no adapter here; only its selected index is read and
        // written.
        spSerialType = (NiceSpinner) serialView.findViewById(R.id.sp_type_serial);

    }

    private void initSerialData() {
        // 初始化串口数据
        DeviceConnection connection = ConfigUtil.getInstance().getLedSerial();
        // The stored device name is matched by a linear search; if it is not in the list, index 0
        // is selected.
        String device = connection.getDevice();
        int deviceIndex = 0;
        String[] devicenames = SerialDeviceUtil.getDevice();
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(deviceIndex);

        // The rate is compared as text. For example, a stored 9600 becomes "9600", and if no list
        // entry equals it, index 0 is selected.
        String baudrate = String.valueOf(connection.getBaudrate());
        int baudrateIndex = 0;
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        for (int i = 0; i < bandrate.length; i++) {
            if (baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }
        spSerialBaudreate.setSelectedIndex(baudrateIndex);
        int serialType = connection.getType();
        // The stored serial type is used directly as the spinner index.
        spSerialType.setSelectedIndex(serialType);
    }

    private void initTcpData() {
        // 初始化TCP数据(第三个)
        DeviceConnection connection = ConfigUtil.getInstance().getLedSerial();
        et_ip.setText(connection.getDevice());
        et_port.setText(String.valueOf(connection.getBaudrate()));
    }


    // 监听事件
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_led_device:
                if (!isValid) {
                    ToastUtil.showMsg("\u901a\u8baf\u5730\u5740\u65e0\u6548\u65e0\u6cd5\u4fdd\u5b58");
                    break;
                }

                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                // The type is read before the transport switch and stored for every transport,
                // CLOSE included.
                int type = sp_type.getSelectedIndex();
                switch (trans) {
                    case CLOSE:
                        break;
                    case TCP:
                        //如果当前地址不存在
                        if (TextUtils.isEmpty(et_ip.getText().toString()) || TextUtils.isEmpty(et_port.getText().toString())) {
                            ToastUtil.showMsg("\u8bf7\u586b\u5199\u5b8c\u6574");
                            return;
                        }
                        // 判断下当前的地址设置是否被设备占用
                        String ip = et_ip.getText().toString();
                        int port = Integer.parseInt(et_port.getText().toString());
                        // The IP and port are combined into one identifier and checked under the
                        // "LED" tag for use by another device.
                        String identify = Generator.encodeAddress(ip, port);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "LED");
                        if (isOccuption) {
                            ToastUtil.showMsg("\u5f53\u524d\u901a\u8baf\u88ab\u5360\u7528");
                            // Return rather than break, so nothing is stored and initLedServer
                            // does not run.
                            return;
                        }
                        // A TCP connection is stored with serial type 0.
                        ConfigUtil.getInstance().setLedSerial(ip, port, 0);
                        ToastUtil.showMsg("\u4fdd\u5b58\u6210\u529f!");
                        break;
                    case SerialPort:
                        //如果当前地址不存在
                        if (CharUtils.isEmpty(spSerialPort.getText().toString()) || CharUtils.isEmpty(spSerialBaudreate.getText().toString())) {
                            ToastUtil.showMsg("\u8bf7\u586b\u5199\u5b8c\u6574");
                            return;
                        }
                        // 判断下当前的波特率设置是否被设备占用
                        String serial = spSerialPort.getText().toString();
                        // The baud rate is parsed from the displayed entry, then combined with the
                        // device name into one identifier, the same way as for TCP.
                        int baudrate = Integer.parseInt(spSerialBaudreate.getText().toString());
                        String identify2 = Generator.encodeAddress(serial, baudrate);
                        boolean isOccuption2 = CanBus.Instance().getSsm().isOccuption(identify2, "LED");
                        if (isOccuption2) {
                            ToastUtil.showMsg("\u5f53\u524d\u901a\u8baf\u88ab\u5360\u7528");
                            return;
                        }
                        // Only the serial type is read as an index, and it is stored with the
                        // device and rate.
                        int serialType = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setLedSerial(serial, baudrate, serialType);
                        ToastUtil.showMsg("\u4fdd\u5b58\u6210\u529f!");
                        break;
                    default:
                        break;
                }
                // Reached after CLOSE, after any other transport, and after a TCP or serial
                // connection passed its checks. Type and transport are stored before initLedServer
                // runs.
                ConfigUtil.getInstance().setLedType(type);
                ConfigUtil.getInstance().setLedTrans(trans);
                //重新初始化补光灯服务
                CanBus.Instance().getSsm().initLedServer();
                ToastUtil.showMsg("\u4fdd\u5b58\u6210\u529f\uff01");
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }

}
