/*
 * Holds one track sample: the mould position, two antenna positions, GPS fix data, heading, speed,
 * tilt and sensor readings. It implements Parcelable so the sample can be passed between Android
 * components. clone fills most fields from a BoardTrack sample, while the mould position is set
 * through its own setters. writeToParcel and the Parcel constructor are a matched pair that must
 * handle the same fields in the same order. Assembly and Assembly4Fz receive these samples in
 * their mould observer and overwrite speed, and in some cases the angle.
 */
package com.tj.cn.baseframework.bus.mould;

import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;

/**
 * 模块-数据结构
 */

public class MouldTrack implements Parcelable{

    /**
     * Copies the antenna positions, timestamp, both latitude/longitude pairs, GPS altitude, fix
     * qualities, satellite count, angle, speed and the two tilt degrees from boardTrack. MouldX,
     * MouldY and MouldH keep whatever values they already had, so callers must set them
     * separately. A null boardTrack throws NullPointerException at the first getter.
     */
    public void clone(BoardTrack boardTrack) {
        setX1(boardTrack.getX1());
        setY1(boardTrack.getY1());
        setH1(boardTrack.getH1());
        setX2(boardTrack.getX2());
        setY2(boardTrack.getY2());
        setH2(boardTrack.getH2());
        setTimestamp(boardTrack.getTimestamp());

        setLat1(boardTrack.getLat1());
        setLng1(boardTrack.getLng1());
        setLat2(boardTrack.getLat2());
        setLng2(boardTrack.getLng2());
        setAltGps(boardTrack.getAltGps());
        setGpsQualitylnd1(boardTrack.getGpsQualitylnd1());
        setGpsQualitylnd2(boardTrack.getGpsQualitylnd2());
        setSatelliteNumb(boardTrack.getSatelliteNumb());
        setAngle(boardTrack.getAngle());
        setSpeed(boardTrack.getSpeed());

        setDegreeX(boardTrack.getDegreeX());
        setDegreeY(boardTrack.getDegreeY());

        setVerticality(getVerticality());
        setDepth(getDepth());
        setTemperature(getTemperature());
        setUltrasonic(getUltrasonic());
        setFre(getFre());
        setAmp(getAmp());
    }

    /**
     * Leaves every numeric field at zero and both strings null until setters or clone fill them.
     */
    public MouldTrack() {

    }

    /**
     * Reads the values in exactly the sequence writeToParcel writes them. A Parcel carries no
     * field names, so adding, removing or reordering a field on only one side shifts every later
     * value into the wrong field. It is reached through CREATOR.
     */
    protected MouldTrack(Parcel in) {
        MouldX = in.readDouble();
        MouldY = in.readDouble();
        MouldH = in.readDouble();
        X1 = in.readDouble();
        Y1 = in.readDouble();
        H1 = in.readDouble();
        X2 = in.readDouble();
        Y2 = in.readDouble();
        H2 = in.readDouble();
        Timestamp = in.readLong();
        Lat1 = in.readDouble();
        Lng1 = in.readDouble();
        Lat2 = in.readDouble();
        Lng2 = in.readDouble();
        altGps = in.readDouble();
        GpsQualitylnd1 = in.readInt();
        GpsQualitylnd2 = in.readInt();
        SatelliteNumb = in.readInt();
        Angle = in.readDouble();
        Speed = in.readDouble();
        DegreeX = in.readFloat();
        DegreeY = in.readFloat();
        Verticality = in.readFloat();
        Depth = in.readDouble();
        // readString pairs with writeString and gives back null when null was written, so
        // Temperature and Ultrasonic can be null after unparceling.
        Temperature = in.readString();
        Ultrasonic = in.readString();
        Fre = in.readFloat();
        Amp = in.readFloat();
    }

    /**
     * 模型位置
     */
    private double MouldX;
    /**
     * MouldX/MouldY are the planar coordinates that the Assembly classes use for the distance
     * between samples; MouldH becomes the emitted elevation.
     */
    private double MouldY;
    private double MouldH;

    /**
     * 双天线模块位置B1
     */
    private double X1;
    private double Y1;
    private double H1;

    /**
     * 双天线模块位置B2
     */
    private double X2;
    private double Y2;
    private double H2;

    /**
     * 时间戳
     */
    private long Timestamp;

    /**
     * 经纬度信息
     */
    private double Lat1;
    private double Lng1;

    /**
     * The second antenna's coordinates are parceled and copied, but the Assembly classes emit only
     * Lat1/Lng1.
     */
    private double Lat2;
    private double Lng2;

    /**
     * GPS altitude, parceled between Lng2 and GpsQualitylnd1.
     */
    private double altGps;

    /**
     * 定位参数
     */
    private int GpsQualitylnd1;
    /**
     * Only GpsQualitylnd1 is forwarded into SysTrack by the Assembly classes.
     */
    private int GpsQualitylnd2;

    /**
     * 卫星数
     */
    private int SatelliteNumb;

    /**
     * 角度
     */
    private double Angle;

    /**
     * 速度
     */
    private double Speed;

    /**
     * X角度
     */
    private float DegreeX;

    /**
     * Y角度
     */
    private float DegreeY;

    /**
     * 垂直度
     */
    private float Verticality;

    /**
     * 深度
     */
    private double Depth;

    /**
     * 温度
     */
    private String Temperature;

    /**
     * 超声波
     */
    private String Ultrasonic;

    /**
     * 频率
     */
    private float Fre;

    /**
     * 振幅
     */
    private float Amp;

    public double getMouldX() {
        return MouldX;
    }

    public void setMouldX(double MouldX) {
        this.MouldX = MouldX;
    }

    public double getMouldY() {
        return MouldY;
    }

    public void setMouldY(double MouldY) {
        this.MouldY = MouldY;
    }

    public double getMouldH() {
        return MouldH;
    }

    public void setMouldH(double MouldH) {
        this.MouldH = MouldH;
    }

    public double getX1() {
        return X1;
    }

    public void setX1(double X1) {
        this.X1 = X1;
    }

    public double getY1() {
        return Y1;
    }

    public void setY1(double Y1) {
        this.Y1 = Y1;
    }

    public double getH1() {
        return H1;
    }

    public void setH1(double H1) {
        this.H1 = H1;
    }

    public double getX2() {
        return X2;
    }

    public void setX2(double X2) {
        this.X2 = X2;
    }

    public double getY2() {
        return Y2;
    }

    public void setY2(double Y2) {
        this.Y2 = Y2;
    }

    public double getH2() {
        return H2;
    }

    public void setH2(double H2) {
        this.H2 = H2;
    }

    public long getTimestamp() {
        return Timestamp;
    }

    /**
     * The Assembly classes divide the difference of two timestamps by 1000 to get seconds, so they
     * treat this value as milliseconds.
     */
    public void setTimestamp(long timestamp) {
        Timestamp = timestamp;
    }

    public double getLat1() {
        return Lat1;
    }

    public void setLat1(double lat) {
        this.Lat1 = lat;
    }

    public double getLng1() {
        return Lng1;
    }

    public void setLng1(double lng) {
        this.Lng1 = lng;
    }

    public double getLat2() {
        return Lat2;
    }

    public void setLat2(double lat) {
        this.Lat2 = lat;
    }

    public double getLng2() {
        return Lng2;
    }

    public void setLng2(double lng) {
        this.Lng2 = lng;
    }

    public double getAltGps() {
        return altGps;
    }

    public void setAltGps(double altGps) {
        this.altGps = altGps;
    }

    public int getGpsQualitylnd1() {
        return GpsQualitylnd1;
    }

    public void setGpsQualitylnd1(int gpsQuality) {
        this.GpsQualitylnd1 = gpsQuality;
    }

    public int getGpsQualitylnd2() {
        return GpsQualitylnd2;
    }

    public void setGpsQualitylnd2(int gpsQuality) {
        this.GpsQualitylnd2 = gpsQuality;
    }

    public int getSatelliteNumb() {
        return SatelliteNumb;
    }

    public void setSatelliteNumb(int satelliteNumb) {
        this.SatelliteNumb = satelliteNumb;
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
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public float getDegreeX() {
        return DegreeX;
    }

    public void setDegreeX(float degreeX) {
        this.DegreeX = degreeX;
    }

    public float getDegreeY() {
        return DegreeY;
    }

    public void setDegreeY(float degreeY) {
        this.DegreeY = degreeY;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        this.Verticality = verticality;
    }

    public double getDepth() {
        return Depth;
    }

    public void setDepth(double depth) {
        this.Depth = depth;
    }

    public String getTemperature() {
        return Temperature;
    }

    public void setTemperature(String temperature) {
        this.Temperature = temperature;
    }

    public String getUltrasonic() {
        return Ultrasonic;
    }

    public void setUltrasonic(String ultrasonic) {
        this.Ultrasonic = ultrasonic;
    }

    public float getFre() {
        return Fre;
    }

    public void setFre(float fre) {
        this.Fre = fre;
    }

    public float getAmp() {
        return Amp;
    }

    public void setAmp(float amp) {
        this.Amp = amp;
    }

    /**
     * Android rebuilds Parcelable objects through a public static field named CREATOR.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Creator<MouldTrack> CREATOR = new Creator<MouldTrack>() {
        @Override
        public MouldTrack createFromParcel(Parcel in) {
            return new MouldTrack(in);
        }

        @Override
        public MouldTrack[] newArray(int size) {
            return new MouldTrack[size];
        }
    };

    /**
     * Gives static access to the same CREATOR instance.
     */
    public static Creator<MouldTrack> getCREATOR() {
        return CREATOR;
    }

    /**
     * Writes 28 values and ignores flags. Any field added to the class must be written here and
     * read back at the matching position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(MouldX);
        dest.writeDouble(MouldY);
        dest.writeDouble(MouldH);
        dest.writeDouble(X1);
        dest.writeDouble(Y1);
        dest.writeDouble(H1);
        dest.writeDouble(X2);
        dest.writeDouble(Y2);
        dest.writeDouble(H2);
        dest.writeLong(Timestamp);
        dest.writeDouble(Lat1);
        dest.writeDouble(Lng1);
        dest.writeDouble(Lat2);
        dest.writeDouble(Lng2);
        dest.writeDouble(altGps);
        dest.writeInt(GpsQualitylnd1);
        dest.writeInt(GpsQualitylnd2);
        dest.writeInt(SatelliteNumb);
        dest.writeDouble(Angle);
        dest.writeDouble(Speed);
        dest.writeFloat(DegreeX);
        dest.writeFloat(DegreeY);
        dest.writeFloat(Verticality);
        dest.writeDouble(Depth);
        dest.writeString(Temperature);
        dest.writeString(Ultrasonic);
        dest.writeFloat(Fre);
        dest.writeFloat(Amp);
    }

    /**
     * Builds a single-line debug string from the sample's values.
     */
    @Override
    public String toString() {
        return "MouldTrack{" +
                "MouldX=" + MouldX +
                ", MouldY=" + MouldY +
                ", MouldH=" + MouldH +
                ", X1=" + X1 +
                ", Y1=" + Y1 +
                ", H1=" + H1 +
                ", X2=" + X2 +
                ", Y2=" + Y2 +
                ", H2=" + H2 +
                ", Timestamp=" + Timestamp +
                ", Lat1=" + Lat1 +
                ", Lng1=" + Lng1 +
                ", Lat2=" + Lat2 +
                ", Lng2=" + Lng2 +
                ", GpsQualitylnd1=" + GpsQualitylnd1 +
                ", GpsQualitylnd2=" + GpsQualitylnd2 +
                ", SatelliteNumb=" + SatelliteNumb +
                ", Angle=" + Angle +
                ", Speed=" + Speed +
                ", DegreeX=" + DegreeX +
                ", DegreeY=" + DegreeY +
                ", Verticality=" + Verticality +
                ", Depth=" + Depth +
                ", Temperature=" + Temperature +
                ", Ultrasonic=" + Ultrasonic +
                ", Fre=" + Fre +
                ", Amp=" + Amp +
                '}';
    }
}
