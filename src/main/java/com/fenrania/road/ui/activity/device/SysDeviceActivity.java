/*
 * Lets the user choose the transport for the system link, show a matching page in a ViewFlipper,
 * and save the choice through ConfigUtil. The spinner's positions map to DeviceTransEnum values.
 * Picking an item inflates the TCP, UDP or file ViewStub on first use, refills its fields,
 * switches the flipper child and sets isValid. The save button reads the selection again and
 * checks the TCP or UDP fields. It then asks the bus whether the encoded address is already taken,
 * stores address, port and transport, and restarts the system server. initView must run before
 * initData, because initData selects through the spinner that initView builds.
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
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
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
public class SysDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = SysDeviceActivity.class.getSimpleName();

    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans;
    private ViewStub vs_Tcp, vs_Udp, vs_File, vs_Invalid;
    private EditText etTcpAddress, etTcpPort, etUdpAddress, etUdpPort;
    private Button bntSaveConfig;

    /**
     * Each isInflated flag records that its ViewStub has already been replaced, since a ViewStub
     * can be inflated only once. isValid is what the save button checks before writing anything.
     */
    private boolean isInflatedTcp, isInflatedUdp, isInflatedFile, isValid;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置layout
        setContentView(R.layout.activity_sys_device);
        // Pushed onto the app's activity stack so that the back handler in onClick can end it
        // through the same manager.
        ActivityManager.getInstance().pushStack(this);
        // 设置title
        setTitle(true, "同步驱动", false, false);
        // 绑定控件
        initView();
        // 配置控件
        initData();

    }

    private void initView() {
        // Only the TCP flag is reset here; the UDP and file flags rely on the boolean field
        // default of false.
        isInflatedTcp = false;
        // 获取动态增加的控件
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_sys_device);
        // 设置viewstub
        vs_Tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_sys_device);
        vs_Udp = (ViewStub) findViewById(R.id.viewstub_trans_udp_sys_device);
        vs_File = (ViewStub) findViewById(R.id.viewstub_trans_db_sys_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_sys_device);

        // 设置通讯方式
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // The chosen position is turned back into a transport with DeviceTransEnum.fromInt, so the
        // adapter must list names in the order toArray returns them.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);

        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each case shows the flipper child whose index follows the layout order: 0
                // closed, 1 TCP, 2 UDP, 3 file, 4 invalid. Reordering the layout children would
                // show the wrong page.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    // TCP
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        // etTcpAddress and etTcpPort exist only after initTcp, so inflation must
                        // come before initTcpData. The refill runs on every selection, so
                        // switching away and back replaces unsaved edits with the stored address
                        // and port.
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    // UDP
                    case UDP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedUdp) {
                            initUdp();
                        }
                        // The UDP fields are always filled with a fixed multicast address and
                        // port, not with a stored value.
                        initUdpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    // 数据文件
                    case File:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        if (!isInflatedFile) {
                            initFile();
                        }
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;
                    // 无效通讯总线
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(4);
                        // Any transport this page has no case for lands here and blocks saving
                        // until another item is picked.
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_sys_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);

    }

    private void initData() {
        // The stored transport's type is used directly as the spinner index, which relies on
        // getType matching the position that fromInt maps back.
        DeviceTransEnum trans = ConfigUtil.getInstance().getSysTrans();
        sp_trans.setSelectedIndex(trans.getType());
    }


    private void initTcp() {
        // inflate 布局
        View view = vs_Tcp.inflate();
        isInflatedTcp = true;
        etTcpAddress = (EditText) view.findViewById(R.id.et_trans_ip);
        etTcpPort = (EditText) view.findViewById(R.id.et_trans_port);
    }

    private void initTcpData() {
        // The TCP page reuses the stored serial connection record. Its device string is shown as
        // the address and its baudrate number as the port, matching how onClick stores them with
        // setSysSerial.
        DeviceConnection connection = ConfigUtil.getInstance().getSysSerial();
        etTcpAddress.setText(connection.getDevice());
        etTcpPort.setText(String.valueOf(connection.getBaudrate()));
    }

    private void initUdp() {
        View view = vs_Udp.inflate();
        isInflatedUdp = true;
        etUdpAddress = (EditText) view.findViewById(R.id.et_trans_udp_ip);
        etUdpPort = (EditText) view.findViewById(R.id.et_trans_udp_port);

    }

    private void initFile() {
        vs_File.inflate();
        isInflatedFile = true;
    }


    private void initUdpData() {
        etUdpAddress.setText("239.5.6.7");
        etUdpPort.setText("9999");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_sys_device:
                // 校验
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // 通讯方式
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                // 保存配置
                switch (trans) {
                    case TCP:
                        String strIp = etTcpAddress.getText().toString();
                        String strPort = etTcpPort.getText().toString();
                        if (TextUtils.isEmpty(strIp)) {
                            ToastUtil.showMsg("TCP地址不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(strPort)) {
                            ToastUtil.showMsg("TCP端口不能为空");
                            return;
                        }
                        // The port text becomes the number kept in the connection's baudrate slot,
                        // e.g. "8080" gives 8080; Integer.parseInt throws NumberFormatException
                        // for text that is not a decimal integer.
                        int baudrate = Integer.parseInt(strPort);
                        // Address and port are encoded into one identifier so the bus can report
                        // whether something else already holds it; if it does, nothing is stored.
                        String identify = Generator.encodeAddress(strIp, baudrate);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "SYS_TCP");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setSysSerial(strIp, baudrate);
                        break;
                    case UDP:
                        strIp = etUdpAddress.getText().toString();
                        strPort = etUdpPort.getText().toString();
                        if (TextUtils.isEmpty(strIp)) {
                            ToastUtil.showMsg("UDP广播地址不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(strPort)) {
                            ToastUtil.showMsg("UDP广播端口不能为空");
                            return;
                        }
                        baudrate = Integer.parseInt(strPort);
                        identify = Generator.encodeAddress(strIp, baudrate);
                        isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "SYS_TCP");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setSysSerial(strIp, baudrate);
                        break;
                }
                // Reached only when every check above passed. The transport is stored after the
                // address, and the server is restarted only once both are written.
                ConfigUtil.getInstance().setSysTrans(trans);
                CanBus.Instance().getSsm().initSysServer();
                ToastUtil.showMsg("保存成功");
                return;
            case R.id.ll_back:
                // Ends the page through the same manager that registered it in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

}
