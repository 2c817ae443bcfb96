/*
 * Maps the numeric status codes from the differential SDK to named states with a readable text.
 */
package com.tj.cn.baseframework.base.socket.api;

import java.util.HashMap;

/**
 * 差分SDK(TPServiceManager)返回的状态码
 */
public enum BDStarSdkStateEnum {
    SUCCESS(0, "成功"),
    PARAM_ERROR(1, "参数错误"),
    CONNECT_FAIL(2, "连接服务失败"),
    AUTH_FAIL(3, "服务认证失败"),
    UNKNOWN(-1, "未知状态");

    /**
     * Filled by the static block below, which runs after every constant is built, so each code is
     * present before fromInt is first used.
     */
    static HashMap<Integer, BDStarSdkStateEnum> int2Map = new HashMap<>();

    static {
        for (BDStarSdkStateEnum state : BDStarSdkStateEnum.values()) {
            int2Map.put(state.code, state);
        }
    }

    private int code;
    private String info;

    BDStarSdkStateEnum(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    /**
     * 没有对应的状态码时返回UNKNOWN
     */
    public static BDStarSdkStateEnum fromInt(int code) {
        // A code with no constant, such as 7, gives UNKNOWN; -1 also gives UNKNOWN, through the
        // map.
        return int2Map.containsKey(code) ? int2Map.get(code) : UNKNOWN;
    }
}
