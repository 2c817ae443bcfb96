/*
 * Binds a device key and connection parameters to MqttChannel2 through AbsCommunication. While the
 * channel reports connected, each getRecv call stamps the receive time with the current clock, so
 * a live link counts as recently active even when no messages arrive.
 */
package com.tj.cn.baseframework.base.socket.mqtt;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class ImpMqttClient2 extends AbsCommunication {

    private final static String TAG = "ImpMqttClient2";

    public ImpMqttClient2(@NonNull String deviceKey, @NonNull ConnectionParam connection) {
        super(deviceKey, connection, MqttChannel2.class);
    }

    @Override
    public long getRecv() {
        if (getChannel().isConnected()) {
            System.out.println("MQTT连接正常,更新接收时间");
            setRecv(System.currentTimeMillis());
        }
        return super.getRecv();
    }
}
