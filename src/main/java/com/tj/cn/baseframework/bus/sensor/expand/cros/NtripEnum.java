/*
 * Three connection modes, each with an int index and a display label. A static map built once from
 * values() turns an index back into its constant, and toArrays returns the labels in index order
 * 0, 1, 2.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import java.util.concurrent.ConcurrentHashMap;

public enum NtripEnum {

    CROS(0, "网络差分"),
    TCP(1, "TCP直连"),
    DIFF(2, "外挂电台");

    private static ConcurrentHashMap<Integer, NtripEnum> map = new ConcurrentHashMap<>();

    static {
        for (NtripEnum ne : NtripEnum.values()) {
            map.put(ne.index, ne);
        }
    }

    private int index;
    private String info;

    NtripEnum(int index, String info) {
        this.info = info;
        this.index = index;
    }

    public static String[] toArrays() {
        return new String[]{
                NtripEnum.CROS.info,
                NtripEnum.TCP.info,
                NtripEnum.DIFF.info };
    }

    public static NtripEnum int2Value(int index) {
        // An index that has no constant returns null, not an exception.
        return map.get(index);
    }

}
