/*
 * Maps plane coordinates to the grid cells that contain them.
 */
package com.tj.cn.commonutils.utils.geo;

/**
 * 按固定边长的方格划分平面，求点所在格的行号(北向)与列号(东向)
 */
public class CutToRid {
    /** 方格边长(米) */
    private static final double CELL = 100;

    /**
     * 北坐标所在行
     */
    public static int north2High(double north) {
        // floor rather than a plain cast makes negative values round down: north -50 gives row -1,
        // and 250 gives row 2.
        return (int) Math.floor(north / CELL);
    }

    /**
     * 东坐标所在列
     */
    public static int east2Low(double east) {
        return (int) Math.floor(east / CELL);
    }
}
