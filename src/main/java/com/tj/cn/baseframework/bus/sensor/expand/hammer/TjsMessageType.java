/*
 * Lists the status and request codes of the TJS protocol, each with its byte and a display label.
 * TjsStrategy reads a frame's status byte through fromByte and builds its GetKey and GetData
 * requests from getMsg.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import android.annotation.SuppressLint;

import java.util.HashMap;

public enum TjsMessageType {
    CLOSE((byte)0x00,"未在线"),
    Open((byte)0x30,"上电"),
    Ready((byte)0x31,"准备中"),
    Key((byte)0x32,"收到密钥"),
    Data((byte)0x33, "数据发送中"),
    Expire((byte)0x34, "未注册"),
    // tjs包的原始加速度帧; 其状态字节不见于现有代码, 0x35 为暂定值
    RAW((byte)0x35, "原始数据"),
    GetKey((byte)0x41, "获取密钥"),
    GetData((byte)0x42, "请求数据");
    /**
     * Keyed by status byte. It is filled by the static block, which runs after the enum constants
     * have been created.
     */
    @SuppressLint("UseSparseArrays")
    static HashMap<Byte, TjsMessageType> map = new HashMap<>();

    private byte msg;

    private String info;

    public byte getMsg() {
        return msg;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Enum constants are shared, so a changed label is seen by every user of that constant.
     */
    public void setInfo(String info) {
        this.info = info;
    }

    TjsMessageType(byte msg, String info) {
        this.msg = msg;
        this.info = info;
    }

    static {
        TjsMessageType[] values = TjsMessageType.values();
        for (TjsMessageType msg : values) {
            map.put(msg.msg, msg);
        }
    }

    /**
     * Example: 0x33 gives Data. Unknown bytes fall back to CLOSE, so a byte such as 0x99 cannot be
     * told apart from a real 0x00.
     */
    public static TjsMessageType fromByte(byte msg) {
        TjsMessageType messageType = map.get(msg);
        if (messageType == null)
        {
            messageType = CLOSE;
        }
        return messageType;
    }
}
