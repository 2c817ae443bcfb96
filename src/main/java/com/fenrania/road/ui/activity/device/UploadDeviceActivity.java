/*
 * Edits the upload settings, which ConfigUtil stores under its Rate keys. A transport spinner
 * switches a ViewFlipper between a closed page, an HTTP page inflated on first use and an invalid
 * page. A project ID field sits outside the flipper and is loaded and saved with every transport.
 * Saving checks the ID and, for HTTP, the address and port, writes the values to ConfigUtil and
 * starts the rate server.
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
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class UploadDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "UploadDeviceActivity";

    /**
     * Set by the transport listener, and false for anything other than closed or HTTP. onClick
     * refuses to save while it is false.
     */
    private boolean isValid;
    private Button bntSaveConfig;

    /**
     * Guards the single ViewStub.inflate of the HTTP page, since a stub cannot be inflated twice.
     * etAddress and etPort stay null until that inflate.
     */
    private boolean isInflatedHttp;

    private NiceSpinner sp_trans;
    private ViewFlipper vs_trans;
    private ViewStub vs_Http;
    private ViewStub vs_Invalid;

    private EditText etAddress;
    private EditText etPort;
    private EditText etProjectId;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.upload_device_setting), false, false);

        initView();
        // Runs after initView because it sets the transport spinner and the project ID field that
        // initView looks up.
        initData();
    }

    private void initView() {
        isInflatedHttp = false;
        etProjectId = findViewById(R.id.et_projectId_upload_device);
        vs_trans = findViewById(R.id.viewflipper_upload_device);
        vs_Http = findViewById(R.id.viewstub_trans_tcp_upload_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_upload_device);

        sp_trans = findViewById(R.id.sp_trans);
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

                    case HTTP:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The page is inflated once, then the stored address and port are reloaded
                        // every time HTTP is picked, which overwrites any unsaved edits in those
                        // two fields.
                        if (!isInflatedHttp) {
                            initHttp();
                        }
                        initHttpData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;

                    default:
                        // Setting a ViewStub visible inflates it the first time. Setting isValid
                        // to false blocks saving.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //保存设备配置
        bntSaveConfig = findViewById(R.id.btn_save_upload_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = findViewById(R.id.ll_back);
        //返回
        iv_back.setOnClickListener(UploadDeviceActivity.this);
    }

    private void initHttp() {
        View httpView = vs_Http.inflate();
        isInflatedHttp = true;

        etAddress = httpView.findViewById(R.id.et_trans_ip);
        etPort = httpView.findViewById(R.id.et_trans_port);
    }

    private void initData() {
        //读取配置
        DeviceTransEnum trans = ConfigUtil.getInstance().getRateTrans();
        sp_trans.setSelectedIndex(trans.getType());

        String projectId = ConfigUtil.getInstance().getRateProjectId();
        // An empty stored project ID is shown as "100", and that value is saved if the user leaves
        // the field unchanged.
        if (TextUtils.isEmpty(projectId)) {
            projectId = "100";
        }
        etProjectId.setText(projectId);
    }

    private void initHttpData() {
        //读取配置
        DeviceConnection connection = ConfigUtil.getInstance().getRateSerial();

        // The stored connection's device is shown as the address and its baud rate as the port,
        // matching the order in which onClick passes the address and port to setRateSerial.
        etAddress.setText(connection.getDevice());
        etPort.setText(String.valueOf(connection.getBaudrate()));
    }

    /**
     * Handles save and back. A save stops at the first failed check with a toast and writes
     * nothing. Otherwise it stores the HTTP address and port (HTTP only), the transport and the
     * project ID, then starts the rate server.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_upload_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                String projectId = etProjectId.getText().toString();
                if (TextUtils.isEmpty(projectId)) {
                    ToastUtil.showMsg("项目ID不可以为空");
                    return;
                }
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case HTTP:
                        String strIp = etAddress.getText().toString();
                        if (TextUtils.isEmpty(strIp)) {
                            ToastUtil.showMsg("地址不可以为空");
                            return;
                        }
                        String strPort = etPort.getText().toString();
                        if (TextUtils.isEmpty(strPort)) {
                            ToastUtil.showMsg("端口不可以为空");
                            return;
                        }

                        // Non-numeric text becomes -1, so one range check covers both cases: "abc"
                        // gives -1 and "70000" exceeds 65535, and both are rejected, while "8080"
                        // is kept.
                        int port;
                        try {
                            port = Integer.parseInt(strPort);
                        } catch (NumberFormatException e) {
                            port = -1;
                        }
                        if (port < 1 || port > 65535) {
                            ToastUtil.showMsg("端口无效");
                            return;
                        }
                        ConfigUtil.getInstance().setRateSerial(strIp, port);
                        break;
                    // A closed transport leaves the stored address and port as they were and only
                    // updates the transport and project ID below.
                    default:
                        break;
                }
                ConfigUtil.getInstance().setRateTrans(trans);
                ConfigUtil.getInstance().setRateProjectId(projectId);

                //开启服务
                CanBus.Instance().getSsm().initRateServer();

                ToastUtil.showMsg("保存成功！");
                break;

            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;

            default:
                break;
        }
    }
}
