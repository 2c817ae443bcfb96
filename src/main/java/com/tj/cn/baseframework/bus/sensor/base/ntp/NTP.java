/*
 * Single static time source that returns System.currentTimeMillis unchanged.
 */
package com.tj.cn.baseframework.bus.sensor.base.ntp;

/**
 * 时间戳来源
 * 系统时钟由系统的网络时间同步校准，这里直接取系统时间
 */
public class NTP {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
