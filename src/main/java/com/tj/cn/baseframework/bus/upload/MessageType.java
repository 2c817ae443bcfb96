/*
 * Maps message types to integer codes and back. A static table is built once from values().
 * fromInt returns null for any code that is not listed, and toInt returns a constant's code.
 */
package com.tj.cn.baseframework.bus.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * 类型
 */
public enum MessageType {
    /* 心跳*/
    Heart(0),
    /*上传实时点位和姿态*/
    UploadTrackEx(11),
    /*上传多点位和姿态*/
    UploadTrackExBuf(10);

    private static final Map<Integer, MessageType> intToEnum;

    static {
        intToEnum = new HashMap<Integer, MessageType>();
        for (MessageType val : MessageType.values()) {
            intToEnum.put(val.value, val);
        }
    }

    public static MessageType fromInt(int i) {
        return intToEnum.get(i);
    }

    private int value;

    private MessageType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
