package com.tj.cn.baseframework.bus.sensor.base.datasource;

/**
 * 通道成员对重启议案的表态
 */
public enum MemberState {
    //赞成
    FAVOR,
    //反对
    OPPOSITION,
    //弃权
    WAIVER
}
