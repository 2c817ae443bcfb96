/*
 * Mutable holder for one ultrasonic probe row, with plain getters and setters and no validation.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

/**
 * 超声波界面的一个探头: 编号, 读数, 状态, 读数时间, 校准值及校准值输入是否合法
 */
public class UltrasonicItem {
    private int DeviceId;
    private float Value;
    private long Time;
    /**
     * Calibration value; this class has a setter but no getter for it.
     */
    private float Threshold;
    /**
     * Whether the calibration input was accepted; it is false by default.
     */
    private boolean Right;
    /**
     * Probe state; it stays null until setState is called.
     */
    private UltrasonicState State;

    public int getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(int deviceId) {
        this.DeviceId = deviceId;
    }

    public float getValue() {
        return Value;
    }

    public void setValue(float value) {
        this.Value = value;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long time) {
        this.Time = time;
    }

    public void setThreshold(float threshold) {
        this.Threshold = threshold;
    }

    public boolean isRight() {
        return Right;
    }

    public void setRight(boolean right) {
        this.Right = right;
    }

    public UltrasonicState getState() {
        return State;
    }

    public void setState(UltrasonicState state) {
        this.State = state;
    }
}
