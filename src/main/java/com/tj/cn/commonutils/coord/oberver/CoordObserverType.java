/*
 * Identifies which of the two antennas, GPS1 or GPS2, a coordinate came from.
 */
package com.tj.cn.commonutils.coord.oberver;

/**
 * 坐标来源天线
 */
public enum CoordObserverType {
    GPS1,
    GPS2
}
