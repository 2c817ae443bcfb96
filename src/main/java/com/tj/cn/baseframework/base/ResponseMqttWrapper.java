/*
 * Holds one incoming MQTT message under the fixed MQTT_RESPONSE method, so receivers can tell it
 * apart by method alone. tag carries the topic, data the raw bytes and success the outcome;
 * display prints the bytes as hex.
 */
package com.tj.cn.baseframework.base;

import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

/**
 * MQTT收到的消息, tag为主题
 */
public class ResponseMqttWrapper extends Wrapper {

    private String tag;
    private byte[] data;
    /**
     * False until setSuccess is called.
     */
    private boolean success;

    public ResponseMqttWrapper() {
        super(WrapperMethod.MQTT_RESPONSE);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String display() {
        return "[tag=" + tag + ", success=" + success + ", data=" + ByteUtils.bytesToHex(data) + "]";
    }
}
