/*
 * Mutable holder of four float wheel measurements. With no declared constructor, each starts at 0
 * and changes only through its setter, which stores the value unchecked.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * 编码器轮子设置：len 轮子半径，ground 地面到轴心的距离，left/right 设备到左/右轮子的距离
 */
public class Wheel {
    private float len;
    private float ground;
    private float left;
    private float right;

    public float getLen() {
        return len;
    }

    public void setLen(float len) {
        this.len = len;
    }

    public void setGround(float ground) {
        this.ground = ground;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }
}
