/*
 * Publishes sensor readings over MQTT as JSON envelopes, using the publish method of the
 * MqttServer base. Each upload turns the reading into a JSON string and wraps it in a
 * TJKJPayloadBean. The bean also gets device credentials, a method name, a version and an
 * NTP-based timestamp, and is then serialized whole and published to a topic from Urls.topic.
 * uploadRoad takes its credentials from the MqttConnection given to the constructor.
 * UploadLocation reads them from SysOperator at call time, so the two methods can send different
 * identities.
 */
package com.tj.cn.baseframework.bus.sensor.expand.iot;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.base.socket.mqtt.MqttServer;
import com.tj.cn.baseframework.base.socket.mqtt.bean.TJKJPayloadBean;
import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bean.ReqRoadDataBean;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class  IotServer extends MqttServer {
    private static final String TAG = "IotServer";
    /**
     * Read once from the connection parameters in the constructor and used only by uploadRoad.
     */
    private String productId;
    private String deviceName;
    private String devicePsk;
    private Gson gson;

    public IotServer(@NonNull String sensorKey, MqttConnection param, DeviceTransEnum trans) {
        super(sensorKey,param,trans);
        productId=param.getProductId();
        deviceName=param.getDeviceName();
        devicePsk=param.getDevicePsk();
        gson= GsonUtil.build();
    }
    public void uploadRoad(ReqRoadDataBean model) {
        String topic = Urls.topic("property");
        TJKJPayloadBean payloadBean = new TJKJPayloadBean();
        payloadBean.setDevicename(deviceName);
        payloadBean.setDevicesecret(devicePsk);
        payloadBean.setProductkey(productId);
        // NTP time serves as both id and timestamp, so two uploads in the same millisecond carry
        // the same id.
        long timestamp = NTP.currentTimeMillis();
        payloadBean.setId(String.valueOf(timestamp));
        payloadBean.setTimestamp(timestamp);
        payloadBean.setMethod("thing/event/property/post");
        payloadBean.setSys("{'d':'ok'}");
        payloadBean.setVersion("1.0");
        // The reading is serialized on its own first and stored as the params string, then the
        // whole envelope is serialized around it.
        String params=gson.toJson(model);
        payloadBean.setParams(params);
        String returnMsg=gson.toJson(payloadBean);
        // The payload carries the device secret, so only the params are logged
        Log.i(TAG,"uploadRoad:"+params);
        publish(topic,returnMsg);
    }
    public void UploadLocation(ReqLocationDataBean reqLocationDataBean) {
        // Unlike uploadRoad, the credentials here come from SysOperator on each call, not from the
        // fields set in the constructor.
        String topic = Urls.topic("location");
        TJKJPayloadBean payloadBean = new TJKJPayloadBean();
        payloadBean.setDevicename(SysOperator.getDeviceName());
        payloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        payloadBean.setProductkey(SysOperator.getProductKey());
        long timestamp = NTP.currentTimeMillis();
        payloadBean.setId(String.valueOf(timestamp));
        payloadBean.setTimestamp(timestamp);
        payloadBean.setMethod("thing/event/location/post");
        payloadBean.setSys("{'d':'ok'}");
        payloadBean.setVersion("1.0");
        String params=gson.toJson(reqLocationDataBean);
        payloadBean.setParams(params);
        Log.i(TAG,"位置"+params.toString());
        String returnMsg=gson.toJson(payloadBean);
        publish(topic,returnMsg);
    }
}
