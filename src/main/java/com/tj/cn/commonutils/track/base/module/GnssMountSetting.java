/*
 * Mutable settings bean for the antenna mount. It records whether and how the antenna position is
 * shifted to a target point, the three lever-arm components, a vehicle height value, whether tilt
 * is used, the heading direction type and an angle offset. Only openGuide, guideMethod and the
 * three gnssParam values have getters. carParamH, openAngle, courseType and offset can be set here
 * but not read back through this class.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 天线安装设置
 */
public class GnssMountSetting {
    /** 是否开启天线到目标点的换算 */
    private boolean openGuide;
    /** 换算方法，见TransMethodEnum */
    private int guideMethod;
    /** 天线到目标点的杆臂：横向、纵向、高 */
    private float gnssParamX;
    /**
     * gnssParamY and gnssParamH are the longitudinal and height parts of the same lever arm whose
     * lateral part is gnssParamX.
     */
    private float gnssParamY;
    private float gnssParamH;
    private float carParamH;
    /** 是否使用倾角 */
    private boolean openAngle;
    /** 车头方向，见CourseEnum */
    private int courseType;
    /** 角度偏移 */
    private float offset;

    public boolean isOpenGuide() {
        return openGuide;
    }

    public void setOpenGuide(boolean openGuide) {
        this.openGuide = openGuide;
    }

    /**
     * Returns the stored int as given; nothing here checks it against TransMethodEnum.
     */
    public int getGuideMethod() {
        return guideMethod;
    }

    public void setGuideMethod(int guideMethod) {
        this.guideMethod = guideMethod;
    }

    public float getGnssParamX() {
        return gnssParamX;
    }

    public void setGnssParamX(float gnssParamX) {
        this.gnssParamX = gnssParamX;
    }

    public float getGnssParamY() {
        return gnssParamY;
    }

    public void setGnssParamY(float gnssParamY) {
        this.gnssParamY = gnssParamY;
    }

    public float getGnssParamH() {
        return gnssParamH;
    }

    public void setGnssParamH(float gnssParamH) {
        this.gnssParamH = gnssParamH;
    }

    public void setCarParamH(float carParamH) {
        this.carParamH = carParamH;
    }

    public void setOpenAngle(boolean openAngle) {
        this.openAngle = openAngle;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
