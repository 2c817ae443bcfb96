/*
 * Edits and saves the IoT transport settings through ConfigUtil. onCreate builds the views, then
 * initData selects the stored transport in the spinner. The spinner listener switches the
 * ViewFlipper page, inflates the MQTT form the first time it is needed, fills it from stored
 * config, and records in isValid whether the chosen transport can be saved. onClick checks the
 * five MQTT form fields, checks an MQTT address and port against existing use, writes the values
 * back to ConfigUtil and reinitializes the IoT server. The MQTT EditText fields stay null until
 * initMqtt has inflated the stub, so each path that reads them inflates first.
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
 * iot设置
 */
public class IotDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "IotDeviceActivity";
    private ViewFlipper vs_trans;
    /**
     * A ViewStub can be inflated only once, because after inflating it is no longer in the layout;
     * isInflatedMqtt guards the second call.
     */
    private ViewStub vs_Mqtt;
    private ViewStub vs_Invalid;
    private Button bntSaveConfig;
    private boolean isInflatedMqtt; // View ViewStub是否已经被加载的标志
    private NiceSpinner sp_trans;
    /**
     * Set by the spinner listener: true for CLOSE and MQTT, false for any other transport. The
     * save button refuses to save while it is false.
     */
    private boolean isValid;

    /**
     * These five fields are null until initMqtt has inflated the MQTT stub.
     */
    private EditText etAddress;
    private EditText etPort;
    private EditText etProductId;
    private EditText etDeviceName;
    private EditText etDevicePsk;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData sets the selection on the spinner
        // that initView looks up and gives an adapter.
        super.onCreate(savedInstanceState);
        // 设置显示的视图
        setContentView(R.layout.activity_iot_device);
        // Registers the activity with ActivityManager; the back row later ends it through the same
        // manager instead of calling finish directly.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.iot_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedMqtt = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_iot_device);
        vs_Mqtt = (ViewStub) findViewById(R.id.viewstub_trans_mqtt_iot_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_iot_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        //绑定spinner和array
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is turned back into a transport, so the code relies on the
                // order of DeviceTransEnum.toArray matching fromInt.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Flipper pages by index: 0 for CLOSE, 1 for the MQTT form, 2 for the
                        // invalid page. These numbers must follow the child order in the layout.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case MQTT:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedMqtt) {
                            initMqtt();
                        }
                        // Stored values are reloaded each time MQTT is chosen, so unsaved edits
                        // are replaced after switching away and back.
                        initMqttData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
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
        bntSaveConfig = (Button) findViewById(R.id.btn_save_iot_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initMqtt() {
        View mqttView = vs_Mqtt.inflate();
        isInflatedMqtt = true;
        etAddress = (EditText) mqttView.findViewById(R.id.et_ip_mqtt_setting);
        etPort = (EditText) mqttView.findViewById(R.id.et_port_mqtt_setting);
        etProductId = (EditText) mqttView.findViewById(R.id.et_productid_mqtt_setting);
        etDeviceName = (EditText) mqttView.findViewById(R.id.et_devicename_mqtt_setting);
        etDevicePsk = (EditText) mqttView.findViewById(R.id.et_devicepsk_mqtt_setting);

    }

    private void initData() {
        // 初始化iot配置信息
        DeviceTransEnum trans = ConfigUtil.getInstance().getIotTrans();
        // The stored transport's getType() is used directly as the spinner index.
        sp_trans.setSelectedIndex(trans.getType());

    }

    private void initMqttData() {
        // 初始化mqtt配置信息
        DeviceConnection connection = ConfigUtil.getInstance().getIotSerial();
        // The stored connection carries the MQTT address in its device field and the port in its
        // baud-rate field; setIotSerial writes them back the same way.
        etAddress.setText(connection.getDevice());
        etPort.setText(String.valueOf(connection.getBaudrate()));

        String productId = ConfigUtil.getInstance().getIotProductId();
        String deviceName = ConfigUtil.getInstance().getIotDeviceName();
        String devicePsk = ConfigUtil.getInstance().getIotDevicePsk();

        etProductId.setText(productId);
        etDeviceName.setText(deviceName);
        etDevicePsk.setText(devicePsk);
    }


    // 监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_iot_device:
                if (!isValid) {
                    ToastUtil.showMsg("\u901a\u8baf\u5730\u5740\u65e0\u6548\u65e0\u6cd5\u4fdd\u5b58");
                    break;
                }
                // The MQTT fields are checked even when CLOSE is selected, so the form is inflated
                // and filled from stored config if it was never shown. With stored values present,
                // a CLOSE save passes these checks.
                if (!isInflatedMqtt) {
                    initMqtt();
                    initMqttData();
                }
                // Each check stops at the first empty field with a toast, and nothing is saved.
                String strIp = etAddress.getText().toString();
                if (TextUtils.isEmpty(strIp)) {
                    ToastUtil.showMsg("\u5730\u5740\u4e0d\u53ef\u4ee5\u4e3a\u7a7a");
                    break;
                }
                String strPort = etPort.getText().toString();
                if (TextUtils.isEmpty(strPort)) {
                    ToastUtil.showMsg("\u7aef\u53e3\u4e0d\u53ef\u4ee5\u4e3a\u7a7a");
                    break;
                }

                String productId = etProductId.getText().toString();
                if(TextUtils.isEmpty(productId)){
                    ToastUtil.showMsg("\u4ea7\u54c1\u4e0d\u53ef\u4ee5\u4e3a\u7a7a");
                    break;
                }

                String deviceName = etDeviceName.getText().toString();
                if(TextUtils.isEmpty(deviceName)){
                    ToastUtil.showMsg("\u8bbe\u5907\u4e0d\u53ef\u4ee5\u4e3a\u7a7a");
                    break;
                }

                String devicePsk = etDevicePsk.getText().toString();
                if(TextUtils.isEmpty(devicePsk)){
                    ToastUtil.showMsg("\u5bc6\u94a5\u4e0d\u53ef\u4ee5\u4e3a\u7a7a");
                    break;
                }

                // The transport is read again from the spinner index rather than taken from the
                // listener.
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case MQTT:
                        //判断是否被占用
                        int port = Integer.parseInt(strPort);
                        // The address and port become one identifier, checked under the "SSM_IOT"
                        // tag for use by another device.
                        String identify = Generator.encodeAddress(strIp, port);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "SSM_IOT");
                        if (isOccuption) {
                            ToastUtil.showMsg("\u7aef\u53e3\u88ab\u5360\u7528");
                            // Return rather than break, so nothing is stored and the server is not
                            // reinitialized.
                            return;
                        }
                        ConfigUtil.getInstance().setIotSerial(strIp, port);
                        break;
                    case CLOSE:
                        break;
                    default:
                        break;
                }
                // Product id, device name and key are stored for every valid transport, CLOSE
                // included; only MQTT also stores address and port.
                ConfigUtil.getInstance().setIotProductId(productId);
                ConfigUtil.getInstance().setIotDeviceName(deviceName);
                ConfigUtil.getInstance().setIotDevicePsk(devicePsk);

                // The transport is written after all connection values, and initIotServer runs
                // only after every write.
                ConfigUtil.getInstance().setIotTrans(trans);
                //重新初始化iot服务
                CanBus.Instance().getSsm().initIotServer();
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
