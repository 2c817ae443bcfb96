/*
 * Maps numeric hammer status codes to enum constants that carry a readable label, looked up
 * through a static table built once when the class loads.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import java.util.HashMap;

public enum YFHammerState {
    /**
     * 正常
     */
    COMMON(0,"正常"),
    SQ1(1,"接近1错误"),
    SQ2(2,"接近2错误");
    private int mode;
    private String info;
    public String getInfo() {
        return info;
    }
    YFHammerState(int mode,String info){
        this.mode = mode;
        this.info=info;
    }
    static HashMap<Integer, YFHammerState> int2Map = new HashMap<>();
    static {
        YFHammerState[] states = YFHammerState.values();
        for (YFHammerState protocol : states) {
            int2Map.put(protocol.mode, protocol);
        }
    }
    public static YFHammerState int2Mode(int mode){
        // A code missing from the table, such as 3 or a negative byte, falls back to COMMON.
        return int2Map.containsKey(mode)?int2Map.get(mode):COMMON;
    }
}
