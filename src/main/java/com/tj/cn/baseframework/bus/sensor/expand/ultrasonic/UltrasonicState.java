/*
 * Maps probe status codes to two states: only code 0 is normal, and every other code collapses to
 * ERROR.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

/**
 * 超声波探头状态, 取自0x2A7/0x332帧的第4个数据字节
 * 0 为正常; 其他状态码的含义不见于现有代码, 一律作为异常
 */
public enum UltrasonicState {
    COMMON(0, "正常"),
    ERROR(-1, "异常");

    private int mode;
    private String info;

    UltrasonicState(int mode, String info) {
        this.mode = mode;
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    /**
     * 0 -> COMMON, 其他 -> ERROR
     */
    public static UltrasonicState int2Value(int mode) {
        // For example, 0 gives COMMON, while 3 or -1 both give ERROR.
        return mode == COMMON.mode ? COMMON : ERROR;
    }
}
