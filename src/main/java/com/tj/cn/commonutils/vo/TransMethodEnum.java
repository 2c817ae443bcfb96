/*
 * Two conversion methods, each carrying the integer state returned by getState.
 */
package com.tj.cn.commonutils.vo;

/**
 * 天线到目标点的换算方法：NORMAL只按航向旋转杆臂，SINS同时按倾角旋转
 */
public enum TransMethodEnum {
    NORMAL(0),
    SINS(1);

    private int state;

    TransMethodEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
