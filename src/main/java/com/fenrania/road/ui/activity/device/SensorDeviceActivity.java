/*
 * Lets the user choose the sensor transport and, for a serial port, pick a device and baud rate,
 * then stores the choice through ConfigUtil's Tjs settings and restarts the Tjs server. After
 * initView builds the views, initData selects the stored transport. The spinner listener flips the
 * ViewFlipper to the matching panel, inflating the serial form on first use and selecting the
 * stored device and baud rate, and records in isValid whether saving is allowed. On save, onClick
 * rereads the spinner and stores the serial settings when SerialPort is chosen and both values are
 * filled. It then stores the transport and reinitialises the server.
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
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class SensorDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = SensorDeviceActivity.class.getSimpleName();

    /**
     * Panels by index: 0 for CLOSE, 1 for the serial form and 2 for the invalid-choice panel.
     */
    private ViewFlipper vs_trans;
    //ViewStub 不能重复inflate
    private boolean isInflatedSerial;
    private ViewStub vs_Serial;
    private ViewStub vs_Invalid;
    private NiceSpinner sp_trans;
    /**
     * Set by initSerial on the first SerialPort selection.
     */
    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private Button bntSaveConfig;
    /**
     * True after CLOSE or SerialPort is selected and false otherwise; onClick refuses to save
     * while it is false.
     */
    private boolean isValid;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_device);
        ActivityManager.getInstance().pushStack(this);
        // The title here is a literal string rather than a string resource.
        setTitle(true, "传感器驱动", false, false);

        initView();
        initData();
    }

    private void initView() {

        isInflatedSerial = false;

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_sensor_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_sensor_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_sensor_device);


        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // Positions follow DeviceTransEnum.toArray() and are mapped back with fromInt, so a
        // position must equal the enum's getType().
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
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The stub is inflated only once. Stored values are reloaded into the
                        // spinners on every SerialPort selection, which drops unsaved choices.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Any transport other than CLOSE or SerialPort shows the invalid panel and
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

        bntSaveConfig = (Button) findViewById(R.id.btn_save_sensor_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;

        spSerialName = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);
        // Both lists come from SerialDeviceUtil, and initSerialData searches the same arrays to
        // turn stored values into indexes.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(serialAdapter);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(baudrateAdapter);
    }

    private void initData() {
        // The stored Tjs transport's getType() is used directly as the spinner index.
        DeviceTransEnum trans = ConfigUtil.getInstance().getTjsTrans();
        sp_trans.setSelectedIndex(trans.getType());
    }

    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getTjsSerial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        // A linear search for the stored device name. If the name is not listed, the index stays 0
        // and the first device is shown.
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);
        // The int baud rate is compared as text: a stored 9600 matches the entry "9600", and no
        // match leaves index 0.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_sensor_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                // The transport is read again from the spinner because the listener does not keep
                // it.
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case SerialPort:
                        // The serial spinners exist only once the serial stub is inflated. An
                        // empty name or baud rate blocks saving.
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
                        // The serial type is always stored as 0. The baud rate text is parsed only
                        // after the empty checks, so "115200" becomes 115200.
                        ConfigUtil.getInstance().setTjsSerial(serialName, Integer.parseInt(serialBaudrate), 0);
                        ToastUtil.showMsg("保存成功！");
                        break;
                }

                // Runs after the SerialPort branch and for CLOSE too, which stores only the
                // transport. An empty field returns earlier, so in that case neither the transport
                // nor the server changes.
                ConfigUtil.getInstance().setTjsTrans(trans);
                CanBus.Instance().getSsm().initTjsServer();
                break;
            case R.id.ll_back:
                // Back leaves through the ActivityManager that received this activity in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
