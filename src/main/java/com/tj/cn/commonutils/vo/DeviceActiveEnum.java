/*
 * getIndex and fromInt convert between a data mode and its integer code through a map built when
 * the enum loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 设备数据方式：ACTIVE为设备主动上报，PASSIVE为程序轮询。
 * index即下拉框位置，也是保存的代码；未知代码按PASSIVE处理。
 */
public enum DeviceActiveEnum {
    PASSIVE(0), // 被动
    ACTIVE(1); // 主动

    private static HashMap<Integer, DeviceActiveEnum> maps = new HashMap<>();
    private int index;

    DeviceActiveEnum(int index) {
        this.index = index;
    }

    static {
        for (DeviceActiveEnum d : DeviceActiveEnum.values()) {
            maps.put(d.index, d);
        }
    }

    public int getIndex() {
        return index;
    }

    public static DeviceActiveEnum fromInt(int index) {
        DeviceActiveEnum d = maps.get(index);
        // fromInt(getIndex()) gives back the same constant. Any other index, for example 2, gives
        // PASSIVE.
        return d == null ? PASSIVE : d;
    }
}
