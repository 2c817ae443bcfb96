/*
 * Two route sources, each exposing its integer code in a public field.
 */
package com.tj.cn.commonutils.vo;

/**
 * 线路来源：本地（含默认线路）或网络下载
 */
public enum PilingZoneTypeEnum {
    local(0),
    network(1);

    public int type;

    PilingZoneTypeEnum(int type) {
        this.type = type;
    }
}
