package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * VTG语句: 对地速度
 */
public class VTGEvent {
    /*对地速度 km/h*/
    public double mSpeed;
}
