/*
 * Turns a stored integer code into an antenna position through a map built once when the class
 * loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 天线安装位置，决定航向角的修正：后0，前+180，左-90，右+90。
 * 未知代码按BEHIND（不修正）处理。
 */
public enum AntennaEnum {
    BEHIND(0), // 后
    FRONT(1), // 前
    LEFT(2), // 左
    RIGHT(3); // 右

    private static HashMap<Integer, AntennaEnum> maps = new HashMap<>();
    private int type;

    AntennaEnum(int type) {
        this.type = type;
    }

    static {
        for (AntennaEnum a : AntennaEnum.values()) {
            maps.put(a.type, a);
        }
    }

    public static AntennaEnum int2mode(int type) {
        AntennaEnum a = maps.get(type);
        // Codes outside 0 to 3, for example 4, give BEHIND instead of null, so callers need no
        // null check.
        return a == null ? BEHIND : a;
    }
}
