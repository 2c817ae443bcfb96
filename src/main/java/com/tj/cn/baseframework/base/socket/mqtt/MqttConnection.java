/*
 * Holds the settings for an MQTT connection whose credentials come from signing: the address goes
 * to ConnectionParam, and the product id, device name and device key have the same shape as the
 * three arguments of TJKJSign.sign. Every string starts empty rather than null, and QoS stays at 1
 * because it has no setter.
 */
package com.tj.cn.baseframework.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 签名接入的MQTT连接参数, 客户端id/用户名/密码由产品id、设备名和设备密钥签名得到
 */
public class MqttConnection extends ConnectionParam {

    /**
     * 消息质量, 至少一次
     */
    private int qos = 1;
    private String productId = "";
    private String deviceName = "";
    private String devicePsk = "";
    private String clientid = "";

    public MqttConnection(String address) {
        super(address);
    }

    public int getQos() {
        return qos;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePsk() {
        return devicePsk;
    }

    public void setDevicePsk(String devicePsk) {
        this.devicePsk = devicePsk;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }
}
