/*
 * code is a String, so test success with "200".equals(getCode()), not an int comparison. A JSON
 * number 200 is also read as "200".
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 轨迹上传返回，code 为 "200" 表示成功
 */
public class RespSysTrackBean {
    @SerializedName("code")
    private String code;
    @SerializedName("msg")
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
