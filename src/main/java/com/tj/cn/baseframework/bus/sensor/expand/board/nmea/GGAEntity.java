package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * GGA语句的定位信息
 */
public class GGAEntity {
    /*纬度, 十进制度, 不带符号, 半球见mNthSthHemesphere*/
    public double mLatitude;
    /*经度, 十进制度, 不带符号, 半球见mWstEstHemesphere*/
    public double mLongitude;
    /*N 或 S*/
    public String mNthSthHemesphere = "";
    /*E 或 W*/
    public String mWstEstHemesphere = "";
    /*定位质量: 0无效 1单点 2差分 4固定 5浮点 ...*/
    public int mGpsStatus;
    /*参与定位的卫星数*/
    public int mNbsat;
    /*GGA给出的精度因子(水平)*/
    public double mPDOP;
    /*参与解算的卫星数*/
    public int mCaculateSatNum;
    /*海拔高 m*/
    public double mHeight;
    /*差分龄期 s*/
    public double mDiffTime;
}
