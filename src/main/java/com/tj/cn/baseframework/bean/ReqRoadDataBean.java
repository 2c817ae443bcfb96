/*
 * Holds one sample of machine, bid and workzone ids, geographic and projected coordinates, speed
 * and direction, plus compaction readings such as thickness, temperatures, angle, pass count and
 * level. It is Parcelable so Android components can pass it, with the Parcel constructor reading
 * fields in the same order writeToParcel writes them. In code, an instance is built with the
 * public no-arg constructor and then filled through the setters.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields are private and can be reached only through the getters and setters below or through
 * the Parcel.
 */
public class ReqRoadDataBean implements Parcelable {
    /**
     * Identifies the machine, bid and workzone the data belongs to.
     */
    private String machineId;
    private String bidId;
    private String workzoneId;

    /**
     * Location data.
     */
    private double lat;
    private double lon;
    /**
     * elevation is a float while the coordinates are doubles, so it keeps only about seven
     * significant digits.
     */
    private float elevation;
    private double coordX;
    private double coordY;
    private double coordZ;
    private float speed;
    /**
     * forward is an int, not a boolean, both in the field and in the parcel.
     */
    private int forward;
    /**
     * proTime is stored as text, and no parsing or format check happens here.
     */
    private String proTime;

    /**
     * Secondary data.
     */
    private float thickness;//已压实厚度
    /**
     * temperature and plateTemperature are strings while their averages are floats, so each raw
     * reading stays as whatever text the setter received.
     */
    private String temperature;//温度值
    private float temperatureAvg;//碾压平均沥青温度
    private float temperatureIsolate;//离析温差
    private String plateTemperature;//路面温度
    private float plateTemperatureAvg;//路面温度平均值
    private float angle;//角度
    /**
     * category is text and level is an int; both pass through the parcel unchanged.
     */
    private String category;//碾压遍数
    private int level;//级别

    /**
     * Reads 21 values in the exact order writeToParcel writes them. A field added to one method
     * but not the other misaligns every value after it.
     */
    protected ReqRoadDataBean(Parcel in) {
        machineId = in.readString();
        bidId = in.readString();
        workzoneId = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        elevation = in.readFloat();
        coordX = in.readDouble();
        coordY = in.readDouble();
        coordZ = in.readDouble();
        speed = in.readFloat();
        forward = in.readInt();
        proTime = in.readString();
        thickness = in.readFloat();
        temperature = in.readString();
        temperatureAvg = in.readFloat();
        temperatureIsolate = in.readFloat();
        plateTemperature = in.readString();
        plateTemperatureAvg = in.readFloat();
        angle = in.readFloat();
        category = in.readString();
        level = in.readInt();
    }

    /**
     * Each value uses the Parcel call that matches its field type. The reader must pair readFloat
     * with writeFloat for elevation, speed and the float readings, or the following slots are
     * misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(machineId);
        dest.writeString(bidId);
        dest.writeString(workzoneId);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeFloat(elevation);
        dest.writeDouble(coordX);
        dest.writeDouble(coordY);
        dest.writeDouble(coordZ);
        dest.writeFloat(speed);
        dest.writeInt(forward);
        dest.writeString(proTime);
        dest.writeFloat(thickness);
        dest.writeString(temperature);
        dest.writeFloat(temperatureAvg);
        dest.writeFloat(temperatureIsolate);
        dest.writeString(plateTemperature);
        dest.writeFloat(plateTemperatureAvg);
        dest.writeFloat(angle);
        dest.writeString(category);
        dest.writeInt(level);
    }

    /**
     * 0: the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances; newArray returns an array whose slots
     * are all null.
     */
    public static final Creator<ReqRoadDataBean> CREATOR = new Creator<ReqRoadDataBean>() {
        @Override
        public ReqRoadDataBean createFromParcel(Parcel in) {
            return new ReqRoadDataBean(in);
        }

        @Override
        public ReqRoadDataBean[] newArray(int size) {
            return new ReqRoadDataBean[size];
        }
    };

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public String getWorkzoneId() {
        return workzoneId;
    }

    public void setWorkzoneId(String workzoneId) {
        this.workzoneId = workzoneId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public float getElevation() {
        return elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public double getCoordX() {
        return coordX;
    }

    public void setCoordX(double coordX) {
        this.coordX = coordX;
    }

    public double getCoordY() {
        return coordY;
    }

    public void setCoordY(double coordY) {
        this.coordY = coordY;
    }

    public double getCoordZ() {
        return coordZ;
    }

    public void setCoordZ(double coordZ) {
        this.coordZ = coordZ;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public String getProTime() {
        return proTime;
    }

    public void setProTime(String proTime) {
        this.proTime = proTime;
    }

    public float getThickness() {
        return thickness;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public float getTemperatureAvg() {
        return temperatureAvg;
    }

    public void setTemperatureAvg(float temperatureAvg) {
        this.temperatureAvg = temperatureAvg;
    }

    public float getTemperatureIsolate() {
        return temperatureIsolate;
    }

    public void setTemperatureIsolate(float temperatureIsolate) {
        this.temperatureIsolate = temperatureIsolate;
    }

    public String getPlateTemperature() {
        return plateTemperature;
    }

    public void setPlateTemperature(String plateTemperature) {
        this.plateTemperature = plateTemperature;
    }

    public float getPlateTemperatureAvg() {
        return plateTemperatureAvg;
    }

    public void setPlateTemperatureAvg(float plateTemperatureAvg) {
        this.plateTemperatureAvg = plateTemperatureAvg;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Needed to build an instance in code, since the Parcel constructor is protected.
     */
    public ReqRoadDataBean() {
    }
}
