/*
 * There are only setters, so the object is filled field by field and then serialized. Without
 * @SerializedName, the JSON keys are exactly the field names, so renaming a field changes the wire
 * format. An unset string stays null and an unset timestamp stays 0.
 */
package com.tj.cn.baseframework.base.socket.mqtt.bean;

/**
 * 星河平台上报报文, 由Gson按字段名序列化
 * params为业务数据序列化后的JSON字符串
 */
public class TJKJPayloadBean {

    private String id;
    private long timestamp;
    private String method;
    private String sys;
    private String version;
    /**
     * Holds JSON that was already serialized to a string, so it appears in the output as one
     * quoted string value, not as a nested object.
     */
    private String params;
    private String productkey;
    private String devicename;
    private String devicesecret;

    public void setId(String id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setProductkey(String productkey) {
        this.productkey = productkey;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setDevicesecret(String devicesecret) {
        this.devicesecret = devicesecret;
    }
}
