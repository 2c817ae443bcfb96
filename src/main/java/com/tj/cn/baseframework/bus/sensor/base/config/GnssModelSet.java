/*
 * Mutable holder of a positioning module's settings: two int codes and four float offsets. No-arg
 * construction leaves every field at 0 until its setter is called. The values are stored exactly
 * as given, with no range or unit checks.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * 定位模块安装姿态：解算方式、转换方式及安装位置偏移（X、Y、H、H2）
 */
public class GnssModelSet {
    private int gnssModelMethod;
    private int gnssModelTrans;
    /**
     * Offsets are floats, so a value such as 0.1 is kept only to float precision.
     */
    private float gnssModelX;
    private float gnssModelY;
    private float gnssModelH;
    private float gnssModelH2;

    public GnssModelSet() {
    }

    public int getGnssModelMethod() {
        return gnssModelMethod;
    }

    public void setGnssModelMethod(int gnssModelMethod) {
        this.gnssModelMethod = gnssModelMethod;
    }

    public void setGnssModelTrans(int gnssModelTrans) {
        this.gnssModelTrans = gnssModelTrans;
    }

    public float getGnssModelX() {
        return gnssModelX;
    }

    public void setGnssModelX(float gnssModelX) {
        this.gnssModelX = gnssModelX;
    }

    public float getGnssModelY() {
        return gnssModelY;
    }

    public void setGnssModelY(float gnssModelY) {
        this.gnssModelY = gnssModelY;
    }

    public float getGnssModelH() {
        return gnssModelH;
    }

    public void setGnssModelH(float gnssModelH) {
        this.gnssModelH = gnssModelH;
    }

    public float getGnssModelH2() {
        return gnssModelH2;
    }

    public void setGnssModelH2(float gnssModelH2) {
        this.gnssModelH2 = gnssModelH2;
    }
}
