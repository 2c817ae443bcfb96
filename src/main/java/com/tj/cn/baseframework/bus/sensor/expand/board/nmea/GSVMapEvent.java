/*
 * Carries the visible satellites of one GSV round; for example, system index 2 with PRN 7 maps to
 * key 2007.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import java.util.HashMap;

/**
 * 一轮完整GSV语句后的可视卫星, 键为 系统序号*1000+PRN, 不同系统的同号卫星不会相互覆盖
 */
public class GSVMapEvent {
    public HashMap<Integer, SatelliteEntity> mMap = new HashMap<>();
    /*各系统GSV报告的可视卫星总数之和*/
    public int mSeenSatNum;
}
