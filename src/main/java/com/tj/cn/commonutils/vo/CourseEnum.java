/*
 * Converts heading-direction settings to and from integer codes. getType gives the code, and
 * fromInt maps it back through a table filled when the class loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 车头方向设置，未知代码按FORWARD处理
 */
public enum CourseEnum {
    FORWARD(0), // 车头朝前
    BACKWARD(1); // 车头朝后

    private static HashMap<Integer, CourseEnum> maps = new HashMap<>();
    private int type;

    CourseEnum(int type) {
        this.type = type;
    }

    static {
        for (CourseEnum c : CourseEnum.values()) {
            maps.put(c.type, c);
        }
    }

    public int getType() {
        return type;
    }

    public static CourseEnum fromInt(int type) {
        CourseEnum c = maps.get(type);
        // Unknown codes such as 2 map to FORWARD instead of null.
        return c == null ? FORWARD : c;
    }
}
