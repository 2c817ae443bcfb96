/*
 * Position report filled through setters and serialized by Gson under the annotated names. These
 * equal the field names, so the annotations pin the JSON keys even if a field is renamed. The
 * object has no getters and no checks: an unset number serializes as 0 and an unset string stays
 * null.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 位置上报数据（物联网 location 事件的 params）
 */
public class ReqLocationDataBean {
    /**
     * Kept as text, so its format is whatever the caller passes to setDateTime; nothing here
     * parses or checks it.
     */
    @SerializedName("dateTime")
    private String dateTime;
    /**
     * Plain doubles with no range check, so an unset latitude or longitude serializes as 0 rather
     * than being left out.
     */
    @SerializedName("lat")
    private double lat;
    @SerializedName("lon")
    private double lon;
    @SerializedName("elevation")
    private double elevation;
    @SerializedName("differtime")
    private int differtime;
    @SerializedName("satCount")
    private int satCount;
    @SerializedName("gnss1")
    private int gnss1;
    @SerializedName("gnss2")
    private int gnss2;
    @SerializedName("gnss3")
    private int gnss3;
    @SerializedName("courseAngle")
    private double courseAngle;
    @SerializedName("sensorAttribute")
    private String sensorAttribute;

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public void setDiffertime(int differtime) {
        this.differtime = differtime;
    }

    public void setSatCount(int satCount) {
        this.satCount = satCount;
    }

    public void setGnss1(int gnss1) {
        this.gnss1 = gnss1;
    }

    public void setGnss2(int gnss2) {
        this.gnss2 = gnss2;
    }

    public void setGnss3(int gnss3) {
        this.gnss3 = gnss3;
    }

    public void setCourseAngle(double courseAngle) {
        this.courseAngle = courseAngle;
    }

    public void setSensorAttribute(String sensorAttribute) {
        this.sensorAttribute = sensorAttribute;
    }
}
