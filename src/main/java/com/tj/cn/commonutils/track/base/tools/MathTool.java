/*
 * Holds a plane-geometry helper that turns two points into a bearing measured clockwise from
 * north.
 */
package com.tj.cn.commonutils.track.base.tools;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class MathTool {
    /**
     * from到to的方位角(弧度)，自北(Y)顺时针量到东(X)，范围[0, 2π)。两点重合时为0。
     */
    public static double GetQuadrantAngle(Point2D from, Point2D to) {
        // Passing the X difference as the first atan2 argument measures the angle from the Y axis:
        // from (0,0) to (1,0) gives π/2, and to (0,-1) gives π.
        double angle = Math.atan2(to.X - from.X, to.Y - from.Y);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        return angle;
    }
}
