/*
 * Lists three signing variants, each holding a display name that the constructor stores in a
 * private field.
 */
package com.tj.cn.baseframework.base.socket.mqtt.sign;

public enum  SignEnum {

    TJKJ("星河"),
    AIOT("阿里"),
    TENCENT("腾讯");

    private String name;

    SignEnum( String name) {
        this.name = name;
    }
}
