/*
 * Numeric message type codes carried in each frame. A static map, built once from values(), turns
 * a code back into its constant.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import java.util.HashMap;
import java.util.Map;

public enum SysMessageType {
    // 心跳包
    Heart(0),
    // 拥有者位置包
    POSTION(1),
    // 拥有者里程包
    UploadTrackEx(11),
    // 轨迹信息
    UploadTrackExBuf(10);
    private static final Map<Integer, SysMessageType> intToEnum = new HashMap<>();

    static {
        for (SysMessageType type : SysMessageType.values()) {
            intToEnum.put(type.toInt(), type);
        }
    }

    private int value;

    private SysMessageType(int type) {
        this.value = type;
    }

    /**
     * Returns null for a code with no constant, such as 5.
     */
    public static SysMessageType fromInt(int i) {
        return intToEnum.get(Integer.valueOf(i));
    }

    public int toInt() {
        return this.value;
    }
}
