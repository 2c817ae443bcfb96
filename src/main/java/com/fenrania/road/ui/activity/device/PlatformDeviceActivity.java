/*
 * Lets the user choose how upload data is sent and, for HTTP, enter an address and port, then
 * stores the choice through ConfigUtil and restarts the upload server. After initView builds the
 * views, initData selects the stored transport in the spinner. The spinner's listener flips the
 * ViewFlipper to the matching panel, inflating the HTTP form on first use and filling it from the
 * stored connection, and records in isValid whether saving is allowed. On save, onClick rereads
 * the spinner, checks the fields and whether the address is occupied, and writes the settings
 * before reinitialising the upload server.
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

public class PlatformDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG=PlatformDeviceActivity.class.getSimpleName();

    /**
     * Holds three panels by index: 0 for CLOSE, 1 for the HTTP form and 2 for the invalid-choice
     * panel.
     */
    private ViewFlipper vs_trans;
    //ViewStub 不能重复inflate
    private boolean isInflatedHttp;
    private ViewStub vs_Http;
    private ViewStub vs_Invalid;
    private NiceSpinner sp_trans;
    /**
     * Assigned only by initHttp, so these fields stay null until HTTP has been selected once.
     */
    private EditText etAddress;
    private EditText etPort;
    private Button bntSaveConfig;
    /**
     * Set by the spinner listener: true for CLOSE and HTTP, false for any other transport; onClick
     * refuses to save while it is false.
     */
    private boolean isValid;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_device);
        // Registers the activity with the app's ActivityManager, and the back button later removes
        // it through endActivity.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.platform_device_setting), false, false);

        // initView runs before initData because initData uses sp_trans, which initView looks up.
        initView();
        initData();
    }

    private void initView() {

        isInflatedHttp = false;

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper__platform_device);
        vs_Http = (ViewStub) findViewById(R.id.viewstub_trans_tcp__platform_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid__platform_device);


        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // Spinner positions follow the order of DeviceTransEnum.toArray(), and the listener maps a
        // position back with fromInt, so a position and the enum's type must line up.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, trans);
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
                        // The stub is inflated only on the first HTTP selection. The fields are
                        // refilled from stored config on every selection, which drops unsaved
                        // edits.
                        if (!isInflatedHttp) {
                            initHttp();
                        }
                        initHttpData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Any transport other than CLOSE or HTTP shows the invalid panel and
                        // blocks saving.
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

        bntSaveConfig = (Button) findViewById(R.id.btn_save__platform_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initHttp() {
        // inflate() puts the stub's layout in place and returns it, and both fields are looked up
        // in that view. The flag is set right away so later selections skip this step.
        View view = vs_Http.inflate();
        isInflatedHttp = true;

        etAddress=(EditText)view.findViewById(R.id.et_trans_ip);
        etPort=(EditText)view.findViewById(R.id.et_trans_port);
    }

    private void initData() {
        // The stored transport's getType() is used directly as the spinner index, so it must equal
        // that enum's position in toArray().
        DeviceTransEnum trans = ConfigUtil.getInstance().getUploadTrans();
        sp_trans.setSelectedIndex(trans.getType());
    }

    private void initHttpData() {
        // The upload connection reuses DeviceConnection's serial fields: getDevice() holds the
        // address text and getBaudrate() holds the port, so a stored port of 8080 shows as "8080".
        DeviceConnection connection = ConfigUtil.getInstance().getUploadSerial();
        etAddress.setText(connection.getDevice());
        etPort.setText(String.valueOf(connection.getBaudrate()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save__platform_device:
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                // The transport is read again from the spinner because the listener does not keep
                // it.
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);

                switch (trans){
                    case CLOSE:
                        ConfigUtil.getInstance().setUploadTrans(trans);
                        CanBus.Instance().getSsm().initUploadServer();
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case HTTP:
                        // Checks run in a fixed order: address text, port text, then port format.
                        // Each failure shows a toast and returns without storing anything.
                        String strIp=etAddress.getText().toString();
                        if(TextUtils.isEmpty(strIp)){
                            ToastUtil.showMsg("地址不可以为空");
                            return;
                        }
                        String strPort=etPort.getText().toString();
                        if(TextUtils.isEmpty(strPort)){
                            ToastUtil.showMsg("端口不可以为空");
                            return;
                        }
                        int port;
                        try {
                            // Example: "8080" parses to 8080, while "80a" throws and is reported
                            // as a bad port format.
                            port = Integer.parseInt(strPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口格式不正确");
                            return;
                        }

                        // Address and port become one identity string, and saving is refused when
                        // isOccuption reports it for "SSM_UPLOAD".
                        String identify = Generator.encodeAddress(strIp, port);
                        boolean isOccuption= CanBus.Instance().getSsm().isOccuption(identify,"SSM_UPLOAD");
                        if(isOccuption){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        // The connection is stored before the transport, and initUploadServer is
                        // called only after both, once the new settings are in place.
                        ConfigUtil.getInstance().setUploadSerial(strIp,port);
                        ConfigUtil.getInstance().setUploadTrans(trans);
                        CanBus.Instance().getSsm().initUploadServer();
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        // Any other transport stores nothing and only shows a toast.
                        ToastUtil.showMsg("不支持该通讯方式！");
                }
                break;
            case R.id.ll_back:
                // Back leaves through the ActivityManager that received this activity in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
