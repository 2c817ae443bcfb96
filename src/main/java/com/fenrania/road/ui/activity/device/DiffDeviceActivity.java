/*
 * Lets the user pick and save where differential corrections come from: off, an NTRIP caster over
 * TCP, or a serial port. The transport spinner switches pages of a ViewFlipper and inflates each
 * page's ViewStub on first use, then refills its fields from ConfigUtil. Saving checks the inputs,
 * writes them to ConfigUtil and restarts the bus's cors server. The mountpoint button opens an
 * ImpTcpClient, sends an NTRIP request and gathers the source table. It then hands the parsed
 * mountpoints to mHandler, which shows them in a MountsDialog on the main thread.
 */
package com.fenrania.road.ui.activity.device;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripEnum;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.cros.Socket4Cors;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.activity.TitledActivity;
import com.fenrania.road.ui.dialog.MountsDialog;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;

/**
 * 差分设置
 */
public class DiffDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "DiffDeviceActivity";

    /**
     * The serial spinners stay null until initSerial inflates the serial page; sp_type and
     * sp_trans are found in initView.
     */
    private NiceSpinner spSerialName, spBaudrate, spSerialType, sp_type, sp_trans;
    /**
     * These fields exist only after initTcp has inflated the NTRIP page, so any code that reads
     * them must run after the TCP option has been chosen.
     */
    private EditText etNetIp, etNetPort, etCorsUser, etCorsPwd, etCorsMounts;
    private Button bntSaveConfig, btnGetMounts;
    private ViewStub vs_Serial, vs_Ntrip, vs_Invalid;
    private ViewFlipper vs_trans;
    /**
     * The two inflate flags make sure each ViewStub is inflated only once, since a stub is gone
     * from the layout after inflate. isValid holds the result of the last transport choice and
     * decides whether saving is allowed.
     */
    private boolean isInflatedSerial, isInflatedTcp, isValid;
    /**
     * Client for the current mountpoint request. A new request replaces it after stopping the old
     * one; it is also stopped when the table arrives and in onDestroy.
     */
    private ImpTcpClient client;

    /**
     * Progress indicator built once in initView; it is only shown and hidden through openDialog
     * and closeDialog.
     */
    private KProgressHUD dialog;

    /**
     * Message codes for mHandler; the client callbacks post these instead of touching views
     * themselves.
     */
    private final int DISPLAYMOUNTPOINT = 1;
    private final int OPENDIALOG = 2;
    private final int CLOSEDIALOG = 3;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diff_device);
        // Registers this activity with ActivityManager, which also closes it when the back row is
        // tapped.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.diff_device_setting), false, false);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops any mountpoint request still in flight so its socket and callbacks do not outlive
        // the screen.
        if (client != null) {
            client.Stop();
        }
        super.onDestroy();
    }

    private void initView() {
        isInflatedSerial = false;
        dialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.main_await))
                .setDetailsLabel(getString(R.string.main_data_loading));

        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_diff_device);
        isInflatedTcp = false;

        sp_type = (NiceSpinner) findViewById(R.id.sp_type_diff_device);
        // The order of NtripEnum's array sets the sp_type indices, and the save and mountpoint
        // checks compare those indices with 0 and 2.
        String[] ntripArrays = NtripEnum.toArrays();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, ntripArrays);
        sp_type.setAdapter(adapter);

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_ntrip_diff_device);
        vs_Ntrip = (ViewStub) findViewById(R.id.viewstub_trans_ntrip_diff_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_diff_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position maps straight to a DeviceTransEnum. Each case shows a fixed
                // flipper child: CLOSE 0, TCP 1, SerialPort 2, anything else 3.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The page is inflated only once, but its fields are refilled from config
                        // on every selection. Switching away and back to TCP therefore replaces
                        // unsaved edits with the stored values.
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        initTcpData();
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
                        // Making a ViewStub visible inflates it. Clearing isValid makes the save
                        // button refuse with a toast.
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

        bntSaveConfig = (Button) findViewById(R.id.btn_save_diff_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initSerial() {
        // The inflate call returns the inflated page, so the child views are looked up in it
        // rather than in the activity.
        View view = vs_Serial.inflate();
        isInflatedSerial = true;

        spSerialName = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);
        // Device and baud lists come from SerialDeviceUtil. initSerialData searches these same
        // arrays again, so the spinner indices line up with them.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(serialAdapter);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(baudrateAdapter);

        spSerialType = (NiceSpinner) view.findViewById(R.id.sp_type_serial);
    }

    private void initSerialData() {
        // One DeviceConnection record serves both transports: in serial mode it holds the device
        // and baud rate, in TCP mode the IP and port.
        DeviceConnection connection = ConfigUtil.getInstance().getDiffSerial();
        String devicce = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex = 0;
        // A linear search finds the stored device. If it is not in the list, the index stays 0 and
        // the first device is shown, e.g. a stored name missing from the array selects entry 0.
        for (int i = 0; i < devicenames.length; i++) {
            if (devicce.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);

        // The baud rate is compared as text, e.g. a stored 115200 becomes "115200" and must match
        // an entry exactly; if none matches, index 0 is used.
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
        // The stored serial type is used directly as the spinner index.
        spSerialType.setSelectedIndex(serialType);
    }

    private void initTcp() {
        View view = vs_Ntrip.inflate();
        isInflatedTcp = true;
        etNetIp = (EditText) view.findViewById(R.id.et_ip_trans_ntrip_setting);
        etNetPort = (EditText) view.findViewById(R.id.et_port_trans_ntrip_setting);
        etCorsUser = (EditText) view.findViewById(R.id.et_user_trans_ntrip_setting);
        etCorsPwd = (EditText) view.findViewById(R.id.et_pwd_trans_ntrip_setting);
        etCorsMounts = (EditText) view.findViewById(R.id.et_mountpoint_trans_ntrip_setting);
        btnGetMounts = (Button) view.findViewById(R.id.btn_get_trans_ntrip_setting);
        // The mountpoint button lives inside this page, so its click can only happen after these
        // fields are set.
        btnGetMounts.setOnClickListener(this);
    }

    private void initData() {
        // Restores the saved transport and correction type by index. The transport's getType()
        // value must match its position in DeviceTransEnum.toArray().
        DeviceTransEnum trans = ConfigUtil.getInstance().getDiffTrans();
        sp_trans.setSelectedIndex(trans.getType());
        int type = ConfigUtil.getInstance().getDiffType();
        sp_type.setSelectedIndex(type);
    }

    private void initTcpData() {
        DeviceConnection connection = ConfigUtil.getInstance().getDiffSerial();
        // The IP is read from the device field and the port from the baud rate field, matching how
        // the TCP save stores them with setDiffSerial.
        etNetIp.setText(connection.getDevice());
        etNetPort.setText(String.valueOf(connection.getBaudrate()));

        NtripParam param = ConfigUtil.getInstance().getDiffParam();
        etCorsUser.setText(param.getUserId());
        etCorsPwd.setText(param.getPwd());
        etCorsMounts.setText(param.getMountpoint());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_diff_device:
                // Reflects the last transport chosen in the spinner, not the current field values.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                int select = sp_trans.getSelectedIndex();
                int type = sp_type.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case TCP:
                        // Type index 2 is only accepted with the serial port, and the serial port
                        // only accepts type 2; any other pair is refused before anything is saved.
                        if (type == 2) {
                            ToastUtil.showMsg("TCP不支持外挂电台");
                            return;
                        }
                        String netIp = etNetIp.getText().toString();
                        if (netIp.equals("")) {
                            ToastUtil.showMsg("请输入IP地址");
                            return;
                        }
                        String netPort = etNetPort.getText().toString();
                        if (netPort.equals("")) {
                            ToastUtil.showMsg("请输入端口号");
                            return;
                        }
                        String user = etCorsUser.getText().toString();
                        if (user.equals("")) {
                            ToastUtil.showMsg("请输入用户名");
                            return;
                        }
                        String pwd = etCorsPwd.getText().toString();
                        if (pwd.equals("")) {
                            ToastUtil.showMsg("请输入密码");
                            return;
                        }

                        String mounts = etCorsMounts.getText().toString();
                        if (TextUtils.isEmpty(mounts)) {
                            ToastUtil.showMsg("请先选择挂载点");
                            return;
                        }

                        int port = Integer.parseInt(netPort);

                        // Encodes the host and port as a bus address and asks the bus's ssm
                        // whether it is already taken for "NTRIP". If it is, nothing is written.
                        String address = Generator.encodeAddress(netIp, port);
                        if (CanBus.Instance().getSsm().isOccuption(address, "NTRIP")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        NtripParam param = new NtripParam();
                        param.setUserId(user);
                        param.setPwd(pwd);
                        param.setMountpoint(mounts);
                        ConfigUtil.getInstance().setDiffNtrip(param);
                        // The TCP endpoint goes into the same record the serial settings use, with
                        // serial type 0.
                        ConfigUtil.getInstance().setDiffSerial(netIp, port, 0);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case SerialPort:
                        if (type != 2) {
                            ToastUtil.showMsg("串口仅支持外挂电台");
                            return;
                        }
                        // Uses the spinners' shown text rather than their indices, so the device
                        // name and baud rate are saved exactly as listed.
                        String serialName = spSerialName.getText().toString();
                        int baudrate = Integer.parseInt(spBaudrate.getText().toString());
                        String address2 = Generator.encodeAddress(serialName, baudrate);
                        if (CanBus.Instance().getSsm().isOccuption(address2, "NTRIP")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        int serialType = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setDiffSerial(serialName, baudrate, serialType);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    // CLOSE writes no connection details, but it still falls through to store the
                    // type and transport below.
                    case CLOSE:
                        break;
                }

                // Reached only by branches that did not return early. The type and transport are
                // stored, then the cors server is rebuilt so the new settings are used.
                ConfigUtil.getInstance().setDiffType(type);
                ConfigUtil.getInstance().setDiffTrans(trans);
                CanBus.Instance().getSsm().initCrosServer();
                break;
            case R.id.btn_get_trans_ntrip_setting:
                // Only type index 0 fetches mountpoints from the caster; other types write a fixed
                // label into the mountpoint field instead.
                int type2 = sp_type.getSelectedIndex();
                if (type2 == 0) {
                    String ip = etNetIp.getText().toString();
                    if (ip.equals("")) {
                        ToastUtil.showMsg("请输入IP地址");
                        return;
                    }
                    String port = etNetPort.getText().toString();

                    if (port.equals("")) {
                        ToastUtil.showMsg("请输入端口号");
                        return;
                    }

                    String address3 = Generator.encodeAddress(ip, Integer.valueOf(port));
                    ConnectionParam connectionParam = new ConnectionParam(address3);
                    // The previous client is stopped before it is replaced, so two requests never
                    // share the handler.
                    if (client != null) {
                        client.Stop();
                    }
                    client = new ImpTcpClient("NTRIP", connectionParam) {
                        // Each client has its own buffer, because the source table may arrive
                        // split over several reads.
                        private final StringBuilder received = new StringBuilder();
                        @Override
                        public void dataSourceConnect(Wrapper wrapper) {
                            // Once connected, the request text from Socket4Cors is sent as bytes;
                            // the caster's reply comes back through dataSourceRecv.
                            ByteWrapper byteWrapper = new ByteWrapper();
                            byteWrapper.setBytes(Socket4Cors.Request2NtripServer().getBytes());
                            write(byteWrapper);
                        }

                        @Override
                        public void dataSourceFail(Wrapper wrapper) {
                            // A failed connection closes the progress dialog and shows the failure
                            // text. A disconnect closes it without a message.
                            mHandler.sendMessage(mHandler.obtainMessage(CLOSEDIALOG, "获取失败!"));
                        }

                        @Override
                        public void dataSourceDisconnect(Wrapper wrapper) {
                            mHandler.sendMessage(mHandler.obtainMessage(CLOSEDIALOG));
                        }

                        @Override
                        public void dataSourceRecv(Wrapper wrapper) {
                            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                            byte[] content = byteWrapper.getBytes();
                            // Each chunk is decoded with the platform default charset and
                            // appended, and the whole buffer is checked again after every chunk.
                            received.append(new String(content));
                            String msg = received.toString();

                            // Received chunks are collected until the whole source table has
                            // arrived. Records are split on CRLF, and each STR record is
                            // semicolon-separated with the mountpoint in the second field, e.g.
                            // "STR;MNT1;..." yields "MNT1". Records with fewer than two fields are
                            // skipped.
                            if (msg.startsWith("SOURCETABLE 200 OK") && msg.contains("ENDSOURCETABLE")) {
                                // The buffer is cleared once a complete table has been parsed, so
                                // a later reply on the same client starts fresh.
                                received.setLength(0);
                                ArrayList<String> list = new ArrayList<>();
                                String[] values = msg.split("\r\n");
                                for (String value : values) {
                                    if (value.startsWith("STR")) {
                                        String[] arr = value.trim().split(";");
                                        if (arr.length >= 2) {
                                            list.add(arr[1]);
                                        }
                                    }
                                }
                                // The list goes through the handler because this callback is not
                                // assumed to run on the main thread.
                                mHandler.sendMessage(mHandler.obtainMessage(DISPLAYMOUNTPOINT, list));
                            }
                        }
                    };
                    // The progress dialog open is posted before Start. A fail or disconnect closes it
                    // through CLOSEDIALOG.
                    mHandler.sendMessage(mHandler.obtainMessage(OPENDIALOG));
                    // Start is called after the open message is queued, so a failure reported at
                    // once still finds the dialog scheduled.
                    client.Start();
                } else {
                    // Non-zero types need no mountpoint lookup, and the fixed text also satisfies
                    // the non-empty mountpoint check when saving.
                    etCorsMounts.setText("TCP直连");
                }
                break;
            case R.id.ll_back:
                // Closing goes through ActivityManager so its stack stays in step with the one
                // pushed in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISPLAYMOUNTPOINT:
                    ToastUtil.showMsg("获取成功");
                    // Stops the client once the table has arrived, since one request is all this
                    // screen needs.
                    if (client != null) {
                        client.Stop();
                    }
                    ArrayList<String> arrayList = (ArrayList<String>) msg.obj;
                    // This local MountsDialog hides the progress-dialog field, so dialog inside
                    // the callbacks below means the list dialog.
                    MountsDialog dialog = new MountsDialog();
                    dialog.setData(arrayList);
                    dialog.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            dialog.dismissDialog();
                            String mounts = (String) object;
                            // The chosen mountpoint only fills the field; it is not saved until
                            // the save button is pressed.
                            etCorsMounts.setText(mounts);
                        }

                        @Override
                        public void cancel() {
                            dialog.dismissDialog();
                        }
                    });
                    dialog.show();
                    break;
                case OPENDIALOG:
                    // A message attached to the open request is shown as a toast before the
                    // progress dialog appears.
                    if (msg.obj != null) {
                        String info = String.valueOf(msg.obj);
                        ToastUtil.showMsg(info);
                    }
                    openDialog();
                    break;
                case CLOSEDIALOG:
                    if (msg.obj != null) {
                        String info = String.valueOf(msg.obj);
                        ToastUtil.showMsg(info);
                    }
                    closeDialog();
                    break;
                default:
                    closeDialog();
                    break;
            }
        }
    };

    private void openDialog() {
        // The isShowing checks make repeated open or close messages harmless, e.g. a fail followed
        // by a disconnect closes the dialog only once.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
