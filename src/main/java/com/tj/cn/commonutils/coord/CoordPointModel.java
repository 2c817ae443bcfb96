/*
 * Holds one named control point as two coordinate triples: its position before transformation
 * (src) and after it (dst). The class offers getters only, with no setter or constructor to fill
 * the fields.
 */
package com.tj.cn.commonutils.coord;

/**
 * 控制点：转换前(src)与转换后(dst)的坐标
 */
public class CoordPointModel {
    private String name;
    private double srcX;
    private double srcY;
    private double srcZ;
    private double dstX;
    private double dstY;
    private double dstZ;

    public String getName() {
        return name;
    }

    public double getSrcX() {
        return srcX;
    }

    public double getSrcY() {
        return srcY;
    }

    public double getSrcZ() {
        return srcZ;
    }

    public double getDstX() {
        return dstX;
    }

    public double getDstY() {
        return dstY;
    }

    public double getDstZ() {
        return dstZ;
    }
}
