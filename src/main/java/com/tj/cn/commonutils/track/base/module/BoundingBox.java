/*
 * Axis-aligned rectangle stored as its minimum and maximum corners, from which width, height,
 * centre and containment are computed. Callers must pass the lower-left corner first; with swapped
 * corners the width and height come out negative and Contains rejects every point.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 矩形范围，由左下角与右上角确定
 */
public class BoundingBox {
    private Point2D min;
    private Point2D max;

    /**
     * Keeps references to the given Point2D objects rather than copies, so changing their public X
     * or Y later moves the box.
     */
    public BoundingBox(Point2D lowerLeft, Point2D upperRight) {
        this.min = lowerLeft;
        this.max = upperRight;
    }

    public BoundingBox(double minX, double minY, double maxX, double maxY) {
        this(new Point2D(minX, minY), new Point2D(maxX, maxY));
    }

    public double getWidth() {
        return max.X - min.X;
    }

    public double getHeight() {
        return max.Y - min.Y;
    }

    /**
     * 中心点
     */
    public Point2D GetCentenid() {
        return new Point2D((min.X + max.X) * 0.5, (min.Y + max.Y) * 0.5);
    }

    /**
     * 点在范围内（含边界）
     */
    public boolean Contains(Point2D p) {
        // Edges count as inside: for the box (0,0)-(10,5), the point (10,5) is contained.
        return p.X >= min.X && p.X <= max.X && p.Y >= min.Y && p.Y <= max.Y;
    }
}
