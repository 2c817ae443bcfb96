/*
 * Configures the transport for the TJS link. A spinner mapped to DeviceTransEnum picks among
 * closed, serial port, TCP client, CAN and TCP server pages in a ViewFlipper, with an invalid page
 * for anything else. Each page's ViewStub is inflated the first time it is chosen, and its fields
 * are refilled from ConfigUtil every time it is shown. A separate spinner holds the terminal type.
 * Saving checks isValid and the page's fields, and for TCP server and CAN asks the bus whether the
 * encoded address is taken. It then stores connection, terminal type and transport, and restarts
 * the TJS server.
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
import android.widget.TextView;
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
 * Registered on ActivityManager's stack in onCreate and removed through endActivity when the back
 * area is tapped.
 */
public class TJSDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = TJSDeviceActivity.class.getSimpleName();

    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans;
    private ViewStub vs_Serial, vs_Tcp, vs_Can, vs_TcpServer, vs_Invalid;
    private NiceSpinner spSerialName, spBaudrate, spSerialType, spTjsType;
    private EditText etTcpAddress, etTcpPort, et_ip, et_port;
    private TextView tvCanParam;
    private Button bntSaveConfig;

    /**
     * Each isInflated flag guards a ViewStub that may be inflated only once. isValid gates the
     * save button and is set by every branch of the transport listener.
     */
    private boolean isInflatedSerial, isInflatedTcp,isInflatedTcpServer, isInflatedCan, isValid;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置layout
        setContentView(R.layout.activity_tjs_device);
        // Pushed onto the app's activity stack so that the back handler in onClick can end it
        // through the same manager.
        ActivityManager.getInstance().pushStack(this);
        // 设置title
        setTitle(true, getString(R.string.vcv_device_setting), false, false);
        // 绑定控件
        initView();
        // 配置控件
        initData();
    }

    private void initView() {
        // isInflatedCan is not reset here and starts from the boolean field default of false.
        isInflatedSerial = false;
        isInflatedTcp = false;
        isInflatedTcpServer = false;
        // 获取动态增加的控件
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_tjs_device);
        // 设置viewstub
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_tjs_device);
        vs_Tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_tjs_device);
        vs_Can = (ViewStub) findViewById(R.id.viewstub_trans_can_tjs_device);
        vs_TcpServer = (ViewStub) findViewById(R.id.viewstub_trans_tcpserver_tjs_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_tjs_device);

        // 设置通讯方式
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // The position chosen in this adapter is mapped back with DeviceTransEnum.fromInt, so the
        // names must stay in toArray's order.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);

        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Flipper child indices follow the layout order: 0 closed, 1 serial, 2 TCP, 3 CAN,
                // 4 TCP server, 5 invalid. Every valid case inflates its stub if needed before
                // filling it, because the field references are only set by the inflate step.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    // 串口
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Inflating sets up the serial spinners' adapters; initSerialData then
                        // selects the stored device, baudrate and type in them.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    // TCP
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    // CAN1
                    case CAN:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The CAN page only displays the CAN channel's own settings, which are
                        // read again each time the page is shown, so changes made to CAN elsewhere
                        // appear here.
                        if (!isInflatedCan) {
                            initCan();
                        }
                        initCanData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcpServer) {
                            initTcpServer();
                        }
                        initTcpServerData();
                        vs_trans.setDisplayedChild(4);
                        isValid = true;
                        break;
                    // 无效通讯总线
                    default:
                        // Unhandled transports show the invalid page and block saving.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(5);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The terminal type spinner is in the main layout rather than a stub, so it exists
        // whatever page is shown. initData sets its index, and onClick saves it for every
        // transport.
        spTjsType = (NiceSpinner) findViewById(R.id.ns_tjstype_tjsdevice);

        bntSaveConfig = (Button) findViewById(R.id.btn_save_tjs_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }


    private void initSerial() {
        // inflate 布局
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);
        // The same device list is searched again in initSerialData, so the stored name is matched
        // against this adapter's order.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(serialAdapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(baudrateAdapter);

        // The serial type spinner's index is what gets stored as the connection's type number.
        spSerialType = (NiceSpinner) view.findViewById(R.id.sp_type_serial);
    }

    private void initTcp() {
        // inflate 布局
        View view = vs_Tcp.inflate();
        isInflatedTcp = true;
        etTcpAddress = (EditText) view.findViewById(R.id.et_trans_ip);
        etTcpPort = (EditText) view.findViewById(R.id.et_trans_port);
    }

    private void initTcpData() {
        // The TCP client and TCP server pages both read the one TJS connection record, showing its
        // device as the IP and its baudrate number as the port.
        DeviceConnection connection = ConfigUtil.getInstance().getTjsSerial();
        etTcpAddress.setText(connection.getDevice());
        etTcpPort.setText(String.valueOf(connection.getBaudrate()));
    }

    private void initTcpServer() {
        // inflate 布局
        View view = vs_TcpServer.inflate();
        isInflatedTcpServer = true;
        // These ids are the same as on the TCP page, but the lookup is on the newly inflated view,
        // so the fields belong to the server page.
        et_ip = (EditText) view.findViewById(R.id.et_trans_ip);
        et_port = (EditText) view.findViewById(R.id.et_trans_port);
    }

    private void initTcpServerData() {
        DeviceConnection connection = ConfigUtil.getInstance().getTjsSerial();
        et_ip.setText(connection.getDevice());
        et_port.setText(String.valueOf(connection.getBaudrate()));
    }

    private void initData() {
        // initView must have run first, since both spinners selected here are bound there. The
        // stored transport type is used directly as the spinner index.
        DeviceTransEnum trans = ConfigUtil.getInstance().getTjsTrans();
        sp_trans.setSelectedIndex(trans.getType());
        int type = ConfigUtil.getInstance().getTjsType();
        spTjsType.setSelectedIndex(type);
    }

    private void initCan() {
        // inflate 布局
        View view = vs_Can.inflate();
        isInflatedCan = true;
        tvCanParam = (TextView) view.findViewById(R.id.tv_param_can);
    }

    private void initCanData() {
        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
        // With CAN closed there is no connection to show, so the page shows a prompt instead; the
        // save branch for CAN refuses for the same reason.
        if (canTrans == DeviceTransEnum.CLOSE) {
            tvCanParam.setText("请先打开CAN1驱动,否则无法打开");
        } else {
            DeviceConnection connection = ConfigUtil.getInstance().getCanSerial();
            tvCanParam.setText(connection.toString());
        }
    }

    private void initSerialData() {
        // The stored connection is mapped back to spinner positions by searching the lists that
        // initSerial loaded.
        DeviceConnection connection = ConfigUtil.getInstance().getTjsSerial();
        // 名字配置
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex = 0;
        // Linear search for the stored device name; if it is not in the current device list, index
        // 0 stays selected.
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);
        // 波特率配置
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
        // 串口类型配置
        int serialType = connection.getType();
        spSerialType.setSelectedIndex(serialType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_tjs_device:
                // 校验
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // 通讯方式
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                // 获取终端类型
                int type = spTjsType.getSelectedIndex();
                // 保存配置
                switch (trans) {
                    case SerialPort:
                        // The spinners' displayed text is saved rather than their index, so the
                        // stored device name and baudrate are the strings from SerialDeviceUtil.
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
                        // The baudrate text must be a decimal integer for Integer.parseInt; the
                        // chosen serial type index is stored with it.
                        ConfigUtil.getInstance().setTjsSerial(serialName, Integer.parseInt(serialBaudrate), serialType);
                        break;
                    case TCP:
                        String ip = etTcpAddress.getText().toString();
                        String port = etTcpPort.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // A TCP client is stored in the same record as serial, with its port in
                        // the baudrate slot and type 0.
                        ConfigUtil.getInstance().setTjsSerial(ip, Integer.parseInt(port), 0);
                        break;
                    case TCPSERVER:
                        // Both fields must be filled before the port is parsed and the address
                        // encoded.
                        if (CharUtils.isEmpty(et_ip.getText().toString())
                                || CharUtils.isEmpty(et_port.getText().toString())) {
                            ToastUtil.showMsg("请填写完整");
                            return;
                        }
                        String ipAddr = et_ip.getText().toString();
                        int port2 = Integer.parseInt(et_port.getText().toString());
                        // IP and port are encoded into one identifier so the bus can say whether
                        // another user already holds that address; if so, nothing is stored.
                        String identify = Generator.encodeAddress(ipAddr, port2);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "TJS");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setTjsSerial(ipAddr, port2, 0);
                        break;
                    case CAN:
                        // CAN mode has no address of its own: it takes the CAN channel's stored
                        // connection, so it is refused while that channel is closed.
                        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
                        if (canTrans == DeviceTransEnum.CLOSE) {
                            ToastUtil.showMsg("请先打开CAN1通道");
                            return;
                        }
                        DeviceConnection can = ConfigUtil.getInstance().getCanSerial();
                        identify = Generator.encodeAddress(can.getDevice(), can.getBaudrate());
                        isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "TJS");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The CAN device and baudrate are copied into the TJS record with type 0.
                        ConfigUtil.getInstance().setTjsSerial(can.getDevice(), can.getBaudrate(), 0);
                        break;
                }
                // Reached only after every check passed. Terminal type and transport are written
                // before the TJS server is restarted.
                ConfigUtil.getInstance().setTjsType(type);
                ConfigUtil.getInstance().setTjsTrans(trans);
                CanBus.Instance().getSsm().initTjsServer();
                ToastUtil.showMsg("保存成功！");
                return;
            case R.id.ll_back:
                // Ends the page through the same manager that registered it in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

}
