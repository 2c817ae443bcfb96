/*
 * Mutable holder for three correction values in metres, read and written through plain getters and
 * setters. Here X is the northward part, while Point2D uses X for east.
 */
package com.tj.cn.commonutils.coord;

/**
 * 坐标修正量（米），X为北向，Y为东向，Z为高程
 */
public class PointCorrect {
    private double dlatX;
    private double dltaY;
    private double dltaZ;

    public double getDlatX() {
        return dlatX;
    }

    public void setDlatX(double dlatX) {
        this.dlatX = dlatX;
    }

    public double getDltaY() {
        return dltaY;
    }

    public void setDltaY(double dltaY) {
        this.dltaY = dltaY;
    }

    public double getDltaZ() {
        return dltaZ;
    }

    public void setDltaZ(double dltaZ) {
        this.dltaZ = dltaZ;
    }
}
