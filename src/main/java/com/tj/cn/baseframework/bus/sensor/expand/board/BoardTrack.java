/*
 * Plain mutable record of one converted track point: projected coordinates and latitude/longitude
 * for two antennas, height, heading, speed, UTC time, fix quality, satellite count and tilt. Every
 * field is a primitive, so an unset value reads as 0. Setters store values verbatim with no unit
 * conversion or range check; for example, setAngle(370) keeps 370.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

/**
 * 板卡定位经坐标转换后的轨迹点, 由BoardServer发布, MouldComponent复制到MouldTrack
 */
public class BoardTrack {
    /*天线1投影坐标 X/Y/H*/
    private double X1;
    /**
     * Y1 and H1 form antenna 1's projected point together with X1; each is set on its own.
     */
    private double Y1;
    private double H1;
    /*天线2投影坐标 X/Y/H, 无第二天线定位时为0*/
    private double X2;
    /**
     * Y2 and H2 complete antenna 2's point. When only antenna 1 is filled in, all three stay 0.
     */
    private double Y2;
    private double H2;
    /*天线1/2 经纬度*/
    private double Lat1;
    /**
     * Longitude of antenna 1, read together with Lat1.
     */
    private double Lng1;
    private double Lat2;
    private double Lng2;
    /*天线1高程*/
    private double AltGps;
    /*方位角(度)*/
    private double Angle;
    /*速度 km/h*/
    private double Speed;
    /*定位时间 UTC毫秒*/
    private long Timestamp;
    /*定位质量*/
    private int GpsQualitylnd1;
    /**
     * Fix quality of the second antenna, stored as the raw int code.
     */
    private int GpsQualitylnd2;
    /*卫星数*/
    private int SatelliteNumb;
    /*倾角 X/Y*/
    private float DegreeX;
    /**
     * Tilt around the second axis, a float like DegreeX.
     */
    private float DegreeY;

    public double getX1() {
        return X1;
    }

    public void setX1(double x1) {
        this.X1 = x1;
    }

    public double getY1() {
        return Y1;
    }

    public void setY1(double y1) {
        this.Y1 = y1;
    }

    public double getH1() {
        return H1;
    }

    public void setH1(double h1) {
        this.H1 = h1;
    }

    public double getX2() {
        return X2;
    }

    public void setX2(double x2) {
        this.X2 = x2;
    }

    public double getY2() {
        return Y2;
    }

    public void setY2(double y2) {
        this.Y2 = y2;
    }

    public double getH2() {
        return H2;
    }

    public void setH2(double h2) {
        this.H2 = h2;
    }

    public double getLat1() {
        return Lat1;
    }

    public void setLat1(double lat1) {
        this.Lat1 = lat1;
    }

    public double getLng1() {
        return Lng1;
    }

    public void setLng1(double lng1) {
        this.Lng1 = lng1;
    }

    public double getLat2() {
        return Lat2;
    }

    public double getLng2() {
        return Lng2;
    }

    public double getAltGps() {
        return AltGps;
    }

    public void setAltGps(double altGps) {
        this.AltGps = altGps;
    }

    public double getAngle() {
        return Angle;
    }

    public void setAngle(double angle) {
        this.Angle = angle;
    }

    public double getSpeed() {
        return Speed;
    }

    public void setSpeed(double speed) {
        this.Speed = speed;
    }

    /**
     * Epoch milliseconds in a long, so any UTC time fits without overflow.
     */
    public long getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.Timestamp = timestamp;
    }

    public int getGpsQualitylnd1() {
        return GpsQualitylnd1;
    }

    /**
     * The value is copied as given; the setter does not validate it.
     */
    public void setGpsQualitylnd1(int gpsQualitylnd1) {
        this.GpsQualitylnd1 = gpsQualitylnd1;
    }

    public int getGpsQualitylnd2() {
        return GpsQualitylnd2;
    }

    public void setGpsQualitylnd2(int gpsQualitylnd2) {
        this.GpsQualitylnd2 = gpsQualitylnd2;
    }

    public int getSatelliteNumb() {
        return SatelliteNumb;
    }

    /**
     * A satellite count of 0 is stored like any other value.
     */
    public void setSatelliteNumb(int satelliteNumb) {
        this.SatelliteNumb = satelliteNumb;
    }

    public float getDegreeX() {
        return DegreeX;
    }

    public float getDegreeY() {
        return DegreeY;
    }

}
