/*
 * Lets the user choose the radio transport and, for a serial port, pick a device, baud rate and
 * serial type, then stores the choice through ConfigUtil and restarts the radio server. After
 * initView builds the views, initData selects the stored radio transport. The spinner listener
 * flips the ViewFlipper to the matching panel, inflating the serial form on first use and
 * selecting the stored values in it, and records in isValid whether saving is allowed. On save,
 * onClick rereads the spinner and stores the serial settings when SerialPort is chosen and the
 * port is free. It then stores the transport and reinitialises the radio server.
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
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class RadioDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG=RadioDeviceActivity.class.getSimpleName();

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
     * These three spinners are assigned only in initSerial, so they are null until SerialPort has
     * been selected once.
     */
    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private NiceSpinner spSerialType;
    private Button bntSaveConfig;
    /**
     * True after CLOSE or SerialPort is selected and false for any other transport; onClick
     * refuses to save while it is false.
     */
    private boolean isValid;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_device);
        // Registers the activity with ActivityManager, which the back button later asks to end it.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.radio_device_setting), false, false);

        initView();
        initData();
    }

    private void initView() {

        isInflatedSerial = false;

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_radio_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_radio_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_radio_device);


        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // Positions follow DeviceTransEnum.toArray() and are mapped back with fromInt, so a
        // position and the enum's getType() must agree.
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
                        // The stub is inflated only on the first SerialPort selection. Every
                        // selection then reloads stored values into the spinners, which drops
                        // unsaved choices.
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

        bntSaveConfig = (Button) findViewById(R.id.btn_save_radio_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;

        spSerialName = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);
        // The device and baud rate spinners list strings from SerialDeviceUtil, and initSerialData
        // later searches these same arrays to turn stored values into indexes.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(serialAdapter);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(baudrateAdapter);

        // No adapter is set on the type spinner here, and its selected index is what gets stored
        // as the serial type.
        spSerialType=(NiceSpinner)view.findViewById(R.id.sp_type_serial);
    }

    private void initData() {
        // The stored transport's getType() is used directly as the spinner index.
        DeviceTransEnum trans = ConfigUtil.getInstance().getRadioTrans();
        sp_trans.setSelectedIndex(trans.getType());
    }

    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getRadioSerial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        // A linear search for the stored device name. When the name is not in the list the index
        // stays 0, so the first device is shown.
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);
        // The stored baud rate is an int, so it is turned into text before comparing: a stored
        // 9600 matches the entry "9600", and no match leaves index 0.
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

        // The stored type is used directly as the index, matching how onClick saves
        // getSelectedIndex().
        int serialType=connection.getType();
        spSerialType.setSelectedIndex(serialType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_radio_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case SerialPort:
                        // Name and baud rate come from the spinner text. Their combined address is
                        // checked under the "RADIO" key, and an occupied address ends the save
                        // before anything is stored.
                        String serialName = spSerialName.getText().toString();
                        int baudrate=Integer.parseInt(spBaudrate.getText().toString());

                        String address = Generator.encodeAddress(serialName, baudrate);
                        boolean isOccuption= CanBus.Instance().getSsm().isOccuption(address,"RADIO");
                        if(isOccuption){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        // The type is saved as its spinner index, which initSerialData reads back
                        // as an index.
                        int serialType=spSerialType.getSelectedIndex();

                        ConfigUtil.getInstance().setRadioSerial(serialName, baudrate,serialType);
                        ToastUtil.showMsg("保存成功！");
                        break;
                }

                // Reached after the SerialPort branch and also for CLOSE, which stores no serial
                // settings and shows no toast. The transport is stored before initRadioServer is
                // called.
                ConfigUtil.getInstance().setRadioTrans(trans);
                CanBus.Instance().getSsm().initRadioServer();

                break;
            case R.id.ll_back:
                // Back leaves through the ActivityManager that received this activity in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
