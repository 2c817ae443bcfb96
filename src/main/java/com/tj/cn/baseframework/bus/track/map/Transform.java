package com.tj.cn.baseframework.bus.track.map;

import android.graphics.PointF;

import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * 世界坐标与地图像素坐标的换算, 与Map.getPixelPoint相同: 原点为地图左上角, 像素Y向下而世界Y向上
 */
public class Transform {

    /**
     * 世界坐标 -> 像素坐标: x = (X - 左上.X) / 像素大小, y = (左上.Y - Y) / 像素大小
     */
    public static PointF WorldtoMap(Point2D p, Map map) {
        Point2D leftTop = map.getLeftTop();
        float pixelSize = map.getPixelSize();
        return new PointF((float) ((p.getX() - leftTop.getX()) / pixelSize),
                (float) ((leftTop.getY() - p.getY()) / pixelSize));
    }

    /**
     * 像素坐标 -> 世界坐标, WorldtoMap的逆运算
     */
    public static Point2D MapToWorld(PointF p, Map map) {
        Point2D leftTop = map.getLeftTop();
        float pixelSize = map.getPixelSize();
        return new Point2D(leftTop.getX() + p.x * pixelSize, leftTop.getY() - p.y * pixelSize);
    }
}
