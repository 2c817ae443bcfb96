/*
 * Maps the integer codes 0 to 4 onto states. int2Mode looks a code up in a map filled by the
 * static block and returns UNKONW for any code that is not in it. For example, 3 gives OPEN2,
 * while 7 gives UNKONW, the same result as 0.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import java.util.HashMap;

public enum YFHammerSingleState {
    UNKONW(0,"初始化"),
    OPEN1(1,"接近1打开"),
    CLOSE1(2,"接近1关闭"),
    OPEN2(3,"接近2打开"),
    CLOSE2(4, "接近2关闭");
    static HashMap<Integer, YFHammerSingleState> int2Map = new HashMap<>();

    private int mode;

    private String info;

    public String getInfo() {
        return info;
    }

    YFHammerSingleState(int mode, String info) {
        this.mode = mode;
        this.info = info;
    }

    static {
        YFHammerSingleState[] values = YFHammerSingleState.values();
        for (YFHammerSingleState state : values) {
            int2Map.put(state.mode, state);
        }
    }

    public static YFHammerSingleState int2Mode(int mode) {
        return int2Map.containsKey(mode) ? int2Map.get(mode) : UNKONW;
    }
}
