/*
 * Stateless 2D geometry helpers covering vector and path angles, points extended past a segment,
 * distances, a point-in-quadrilateral test built from triangle areas, bounding rectangles, and
 * km+m text for metre distances. distance feeds extensionLinePoint, and triangleArea feeds
 * pInQuadrangle.
 */
package com.tj.cn.commonutils.utils.mathHelper;

import android.graphics.RectF;

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.PointCpb;

public class HelpFunction {
    /**
     * atan2 of the cross and dot products gives a signed angle in -180..180. From (1,0) to (0,1)
     * the result is 90, and the reverse gives -90.
     */
    public static double VectorAngle(double x1, double y1, double x2, double y2) {
        double cross = x1 * y2 - x2 * y1;
        double dot = x1 * x2 + y1 * y2;
        double angle = Math.atan2(cross, dot);
        return Math.toDegrees(angle);
    }

    /**
     * acos gives 0..180, and a negative cross product maps the result to 360 - beta. For (1,0) to
     * (0,-1), the dot is 0, giving 90, and the cross is -1, giving 270. A zero-length vector
     * yields NaN.
     */
    public static double VectorRotateAngle(PointCpb p1, PointCpb p2) {
        double x1=p1.x;
        double y1=p1.y;
        double x2=p2.x;
        double y2=p2.y;
        double dot = x1 * x2 + y1 * y2;
        double modP1 = Math.sqrt(Math.pow(x1, 2) + Math.pow(y1, 2));
        double modP2 = Math.sqrt(Math.pow(x2, 2) + Math.pow(y2, 2));
        double beta = Math.toDegrees(Math.acos(dot / (modP1 * modP2)));
        if ((x1 * y2 - x2 * y1) < 0) {
            beta = 360 - beta;
        }
        return beta;
    }

    // 求延长线上的点
    public static Point2D extensionLinePoint(Point2D spt, Point2D ept,
                                             float sptdis) {
        // Gives the point sptdis beyond ept along spt→ept, or null if the points coincide. For spt
        // (0,0), ept (3,4) and sptdis 5, len is 5 and the result is (6,8).
        Point2D pt = null;
        double len = distance(spt, ept);
        if (len == 0.0f) {
            pt = null;
        } else {
            pt = new Point2D();
            pt.X = sptdis * (ept.X - spt.X) / len + ept.X;
            pt.Y = sptdis * (ept.Y - spt.Y) / len + ept.Y;
        }
        return pt;
    }

    /**
     * Metres to "km+m" text: 12345.6 becomes "12+345.60" and then "12+345.6", and 2000 becomes
     * "2+000.00" and then "2+000".
     */
    public static String todkmile(double d){
        // The cast binds before the division, so 12345.6 becomes 12345 and then 12 km. %06.2f pads
        // the metres, so 1005.5 gives "1+005.50".
        int roadKm=(int)d/1000;
        double roadM=d-roadKm*1000;
        String roadKmStr=String.format("%d+%06.2f",roadKm,roadM)
                .replaceAll("0+?$", "")//去掉多余的0
                .replaceAll("[.]$", "");//如最后一位是.则去掉
        return roadKmStr;
    }
    // 求直线上的一点
    public static Point2D getInLinePt(Point2D pt1, Point2D pt2, float tlen) {
        Point2D pt = null;
        // Gives the same result as extensionLinePoint: tlen beyond pt2, or null for coincident
        // points.
        double dSpt2Ept = (pt2.X - pt1.X) * (pt2.X - pt1.X)
                + (pt2.Y - pt1.Y) * (pt2.Y - pt1.Y);
        double len = Math.sqrt((dSpt2Ept));
        if (len == 0.0f) {
            pt = null;
        } else {
            pt = new Point2D();
            pt.X = tlen * (pt2.X - pt1.X) / len + pt2.X;
            pt.Y = tlen * (pt2.Y - pt1.Y) / len + pt2.Y;
        }
        return pt;
    }

    // 获取角度
    public static double PathAngle(Point2D spt, Point2D endpt) {
        // dx holds the Y difference and dy the X difference. The result lies in (0, 360]: from
        // (0,0), the point (1,1) gives 45, (-1,1) gives 135, (-1,-1) gives 225, (1,-1) gives 315,
        // and straight along +X gives 360. Coincident points give NaN.
        double dx = endpt.Y - spt.Y;
        double dy = endpt.X - spt.X;
        if (dy == 0) {
            if (dx > 0)
                return 90;
            else if (dx < 0)
                return 270;
        }
        double angle = Math.atan(Math.abs(dx / dy)) * 180.0 / Math.PI;
        if (dx > 0 && dy > 0) {// 方向右下
        } else if (dx > 0 && dy < 0) {// 方向左下
            angle = 180.0 - angle;
        } else if (dx <= 0 && dy < 0) {// 方向为左上
            angle = 180.0 + angle;
        } else {// 方向为右上
            angle = 360.0 - angle;
        }
        return angle;

    }

    // 获取角度
    public static double PathAngle_Process(Point2D spt, Point2D endpt) {
        // Performs the same computation as PathAngle, so both return equal angles.
        double dx = endpt.Y - spt.Y;
        double dy = endpt.X - spt.X;
        if (dy == 0) {
            if (dx > 0)
                return 90;
            else if (dx < 0)
                return 270;
        }
        double angle = Math.atan(Math.abs(dx / dy)) * 180.0 / Math.PI;
        if (dx > 0 && dy > 0) {// 方向右下
        } else if (dx > 0 && dy < 0) {// 方向左下
            angle = 180.0 - angle;
        } else if (dx <= 0 && dy < 0) {// 方向为左上
            angle = 180.0 + angle;
        } else {// 方向为右上
            angle = 360.0 - angle;
        }
        return angle;

    }

    // 方向
    public static int getDirction(double pathAngle, double angle) {
        // Returns 1 when angle lies strictly within 50 degrees of pathAngle. When the window wraps
        // past 0, the bounds swap: pathAngle 20 gives 70 and 330, so 10 and 340 both match.
        int ret = 0;
        float dirction = (float) ((pathAngle + 50) % 360);
        float dirction2 = (float) ((pathAngle - 50 + 360) % 360);
        if (dirction > dirction2) {
            if (angle < dirction && angle > dirction2) {
                ret = 1;
            }
        } else {
            if ((angle < 360 && angle > dirction2) || (angle >= 0 && angle < dirction)) {
                ret = 1;
            }
        }

        return ret;

    }

    // 距离
    public static double distance(Point2D spt, Point2D ept) {
        return Math.sqrt((ept.X - spt.X) * (ept.X - spt.X)
                + (ept.Y - spt.Y) * (ept.Y - spt.Y));
    }

    /**
     * Shoelace formula: half the absolute cross product, so the order of a, b and c does not
     * matter.
     */
    private static double triangleArea(Point2D a, Point2D b, Point2D c) {
        double result = Math.abs((a.X * b.Y + b.X * c.Y + c.X * a.Y - b.X * a.Y
                - c.X * b.Y - a.X * c.Y) / 2.0);
        return result;
    }

    public static boolean pInQuadrangle(Point2D a, Point2D b, Point2D c,
                                        Point2D d, Point2D p) {
        // For a convex quadrilateral with vertices in order, the four areas around p equal its
        // area when p is inside or on an edge. When p is outside, they exceed it by more than the
        // 1e-6 tolerance.
        double dTriangle = triangleArea(a, b, p) + triangleArea(b, c, p)
                + triangleArea(c, d, p) + triangleArea(d, a, p);
        double dQuadrangle = triangleArea(a, b, c) + triangleArea(c, d, a);
        return (dTriangle - dQuadrangle) < 0.000001;
    }

    public static RectF boundingRect(Point2D[] ptsArray) {

        // Needs at least one point. top keeps the largest Y and bottom the smallest, so top >=
        // bottom.
        Point2D pts = ptsArray[0];
        RectF retRect = new RectF((float) pts.X, (float) pts.Y,
                (float) pts.X, (float) pts.Y);
        for (int i = 1; i < ptsArray.length; i++) {
            float x = (float) ptsArray[i].X;
            float y = (float) ptsArray[i].Y;
            if (retRect.left > x)
                retRect.left = x;
            if (retRect.right < x)
                retRect.right = x;
            if (retRect.top < y)
                retRect.top = y;
            if (retRect.bottom > y)
                retRect.bottom = y;
        }
        return retRect;
    }
}
