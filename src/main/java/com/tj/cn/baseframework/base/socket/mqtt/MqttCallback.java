/*
 * ParserCallback whose success and error hooks receive a topic tag and a raw payload and do
 * nothing; subclasses override them.
 */
package com.tj.cn.baseframework.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public class MqttCallback implements ParserCallback {

    public void onSuccess(String tag, byte[] buff) {

    }

    public void onError(String tag, byte[] buff) {

    }
}
