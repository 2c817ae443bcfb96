/*
 * Fixed set of device states. Each pairs the numeric type stored in SensorDeviceState with a
 * display message.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 设备状态
 */
public enum DeviceStateEnum {
    OPEN(0, "打开"),
    CONNECT(1, "连接成功"),
    FAIL(2, "连接失败"),
    DISCONNECT(3, "断开连接"),
    RECV(4, "接收数据"),
    SENDOK(5, "发送成功"),
    SENDFAIL(6, "发送失败"),
    CLOSE(7, "关闭");

    private int type;
    private String msg;

    DeviceStateEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 由类型值找到状态，未知类型返回null
     */
    public static DeviceStateEnum int2map(int type) {
        // Linear scan over values(). An unmatched type such as 8 returns null, so callers must
        // check for null.
        for (DeviceStateEnum state : values()) {
            if (state.type == type) {
                return state;
            }
        }
        return null;
    }
}
