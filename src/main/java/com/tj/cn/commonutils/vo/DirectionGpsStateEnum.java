/*
 * Two antenna states, each carrying the integer code returned by getState.
 */
package com.tj.cn.commonutils.vo;

/**
 * 定向（副）天线状态
 */
public enum DirectionGpsStateEnum {
    CLOSE(0),
    OPEN(1);

    private int state;

    DirectionGpsStateEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
