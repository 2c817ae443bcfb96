/*
 * Maps integer protocol codes to enum constants through a static table, filled once from values()
 * when the class loads. int2Mode returns the matching constant, or NULL for any code not in the
 * table.
 */
package com.tj.cn.baseframework.base.socket;

import java.util.HashMap;

/**
 * @ClassName : TransferProtocolEnum(传输协议枚举)
 */
public enum TransferProtocolEnum {
    NULL(0),
    TCP(1),
    MQTT(2);

    static HashMap<Integer, TransferProtocolEnum> int2Map = new HashMap<>();

    static {
        TransferProtocolEnum[] infos = TransferProtocolEnum.values();
        for (TransferProtocolEnum info : infos) {
            int2Map.put(info.mode, info);
        }
    }

    private int mode;


    TransferProtocolEnum(int mode) {
        this.mode = mode;
    }

    public static TransferProtocolEnum int2Mode(int mode) {
        return int2Map.containsKey(mode) ? int2Map.get(mode) : NULL;
    }

}
