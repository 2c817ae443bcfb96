/*
 * Talks to an MQTT broker through the inherited subcribe, unSubcribe and publish calls. The two
 * subscribe methods attach callbacks that only log each payload as hex for fixed topics.
 * unSubcribeMsg removes both, so it must use the same topic strings. uploadRoad frames one paving
 * record into bytes and publishes it on a topic built from configuration.
 */
package com.tj.cn.baseframework.bus.sensor.expand.swiot;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.base.socket.mqtt.MqttCallback;
import com.tj.cn.baseframework.base.socket.mqtt.MqttConnection2;
import com.tj.cn.baseframework.base.socket.mqtt.MqttServer;
import com.tj.cn.baseframework.bean.ReqSwPavingDataBean;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.CheckSum;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class SwIotServer extends MqttServer {
    private static final String TAG = "SwIotServer";

    public SwIotServer(@NonNull String key, MqttConnection2 param, DeviceTransEnum trans) {
        super(key, param, trans);

    }

    /**
     * 订阅消息
     */
    public void subcribeMsg() {
        // In MQTT the trailing "#" matches every subtopic below WorkData, while subcribeMsg2 names
        // one exact topic.
        String topic = "KunMing/Tamp/WorkData/#";
        subcribe(topic, new MqttCallback() {
            @Override
            public void onSuccess(String topic, byte[] data) {
                Log.d(TAG, topic + ":" + ByteUtils.bytesToHex(data));
            }
        });
    }

    /**
     * 订阅消息
     */
    public void subcribeMsg2() {
        String topic = "KunMing/Pave/WorkData/519998";
        subcribe(topic, new MqttCallback() {
            @Override
            public void onSuccess(String topic, byte[] data) {
                Log.d(TAG, topic + ":" + ByteUtils.bytesToHex(data));
            }
        });
    }

    /**
     * 取消订阅消息
     */
    public void unSubcribeMsg() {
        String topic = "KunMing/Tamp/WorkData/#";
        unSubcribe(topic);

        String topic2 = "KunMing/Pave/WorkData/519998";
        unSubcribe(topic2);
    }

    /**
     * All three configuration values are needed to build the topic; if any is null or empty, the
     * method logs an error and returns without publishing. For example, project "P", type "T" and
     * sn "S" give "P/T/WorkData/S".
     */
    public void uploadRoad(ReqSwPavingDataBean swPavingData) {
        String projectName = ConfigUtil.getInstance().getSwProjectName();
        String swMachineType = ConfigUtil.getInstance().getSwMachineType();
        String swSn = ConfigUtil.getInstance().getSwSn();
        if (TextUtils.isEmpty(projectName) || TextUtils.isEmpty(swMachineType) || TextUtils.isEmpty(swSn)) {
            Log.e(TAG, "SwIotServer Publish:项目名称、机械类型、终端编号不可为空");
            return;
        }
        String topic = projectName + "/" + swMachineType + "/WorkData/" + swSn;
        byte[] buffer;
        ExChange exChange = new ExChange(false);
        byte[] head = {0x50, 0x43};
        exChange.AddBytes(head, false);
        byte[] contentBuffer = swPavingData.toBinary();
        exChange.AddBytes(contentBuffer, false);
        // The checksum covers the two head bytes plus the content and is computed before it and
        // the end byte are appended. A 10-byte content gives a frame of 2 + 10 + 1 + 1 = 14 bytes.
        byte checkSum = CheckSum.calculateChecksum(exChange.GetAllBytes());
        exChange.AddByte(checkSum);
        byte[] end = {0x23};
        exChange.AddBytes(end, false);
        buffer = exChange.GetAllBytes();
        LogToFile.d(TAG, swPavingData.toString());
        LogToFile.d(TAG, ByteUtils.bytesToHex(buffer));
        publish(topic, buffer);
    }
}
