/*
 * Same role as MqttWrapper but with a byte payload; display shows the payload as hex through
 * ByteUtils so binary data can sit in a log line.
 */
package com.tj.cn.baseframework.base;

import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

/**
 * MQTT二进制消息, method为发布/订阅/取消订阅
 */
public class MqttWrapper2 extends Wrapper {

    private String topic;
    private byte[] payload;

    public MqttWrapper2(int method) {
        super(method);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public String display() {
        return "[method=" + getMethod() + ", topic=" + topic + ", payload=" + ByteUtils.bytesToHex(payload) + "]";
    }
}
