package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * 一颗卫星的可视信息, 来自GSV语句的一个卫星块
 */
public class SatelliteEntity {
    /*卫星系统: GPS, GLONASS, BDS, GALILEO, QZSS; 其他说话者直接用其两字母标识*/
    public String mSystem;
    /*卫星编号(PRN)*/
    public int mPrn;
    /*仰角, 度 0..90*/
    public int mElevation;
    /*方位角, 度 0..359*/
    public int mAzimuth;
    /*信噪比 dB-Hz, 未跟踪时为0*/
    public int mSnr;

    @Override
    public String toString() {
        return mSystem + "-" + mPrn + " el=" + mElevation + " az=" + mAzimuth + " snr=" + mSnr;
    }
}
