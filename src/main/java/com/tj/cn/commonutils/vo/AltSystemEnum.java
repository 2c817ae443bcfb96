/*
 * Maps stored integer codes to height systems through a lookup table filled once when the enum
 * loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 高程系统：海拔高不加高程异常，椭球高加上高程异常。未知代码按海拔高处理。
 */
public enum AltSystemEnum {
    ALTITUDE(0), // 海拔高
    ELLIPSOID(1); // 椭球高

    private static HashMap<Integer, AltSystemEnum> maps = new HashMap<>();
    private int type;

    AltSystemEnum(int type) {
        this.type = type;
    }

    static {
        for (AltSystemEnum a : AltSystemEnum.values()) {
            maps.put(a.type, a);
        }
    }

    public static AltSystemEnum int2Mode(int type) {
        AltSystemEnum a = maps.get(type);
        // Any code other than 0 or 1, such as -1 or 5, falls back to ALTITUDE instead of returning
        // null.
        return a == null ? ALTITUDE : a;
    }
}
