package com.tj.cn.commonutils.track.base.base;

import android.graphics.Canvas;

/**
 * 地图上车辆的绘制
 */
public interface IDrawCar {
    /**
     * 在画布上绘制车辆
     *
     * @param c         画布
     * @param wX        车辆相对地图左上角的东向距离(米)
     * @param wY        车辆相对地图左上角的向下距离(米)
     * @param degrees   航向角(度)
     * @param pixelSize 每像素代表的长度(米)
     */
    void drawRollingCar(Canvas c, double wX, double wY, float degrees, float pixelSize);

    /**
     * 更换车辆图片
     */
    void setRollingCar(int drawableRes);

    /**
     * 车辆尺寸等参数变化后重新计算
     */
    void updateModel();
}
