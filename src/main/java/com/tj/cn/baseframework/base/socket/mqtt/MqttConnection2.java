/*
 * Holds the settings for an MQTT connection that logs in with a plain user name and password
 * instead of signed credentials. The address goes to ConnectionParam, and the user name, password
 * and client id start as empty strings, so they are null only if a setter is given null. QoS stays
 * at 1 because it has no setter.
 */
package com.tj.cn.baseframework.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 用户名密码接入的MQTT连接参数, 取值不为null(通道会trim)
 */
public class MqttConnection2 extends ConnectionParam {

    /**
     * 消息质量, 至少一次
     */
    private int qos = 1;
    private String username = "";
    private String password = "";
    private String clientid = "";

    public MqttConnection2(String address) {
        super(address);
    }

    public int getQos() {
        return qos;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }
}
