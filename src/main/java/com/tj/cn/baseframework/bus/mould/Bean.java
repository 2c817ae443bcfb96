/*
 * Mutable holder for a single probe reading: its kind, probe number, value and receive time. Each
 * field has a plain getter and setter with no validation.
 */
package com.tj.cn.baseframework.bus.mould;

/**
 * 一个探头的最新读数: 类型(0温度, 1超声波), 探头编号, 读数, 接收时间(毫秒)
 */
public class Bean {
    private int Type;
    private int Index;
    private float Value;
    private long RecvTime;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        this.Index = index;
    }

    public float getValue() {
        return Value;
    }

    public void setValue(float value) {
        this.Value = value;
    }

    public long getRecvTime() {
        return RecvTime;
    }

    public void setRecvTime(long recvTime) {
        this.RecvTime = recvTime;
    }
}
