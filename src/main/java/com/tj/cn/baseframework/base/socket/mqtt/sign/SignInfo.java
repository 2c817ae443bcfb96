/*
 * Holds the three MQTT credentials produced by signing. They are set once in the constructor and
 * have no setters, so TJKJSign.sign builds one complete result in a single call.
 */
package com.tj.cn.baseframework.base.socket.mqtt.sign;

/**
 * 签名结果: MQTT连接使用的客户端id、用户名和密码
 */
public class SignInfo {

    private String clientid;
    private String username;
    private String password;

    public SignInfo(String clientid, String username, String password) {
        this.clientid = clientid;
        this.username = username;
        this.password = password;
    }

    public String getClientid() {
        return clientid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
