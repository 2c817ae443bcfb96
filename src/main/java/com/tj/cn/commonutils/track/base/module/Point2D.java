/*
 * Mutable plane point with public X and Y fields, which callers may change directly. clone gives
 * an independent copy.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 平面点。地图中X为东向，Y为北向。
 */
public class Point2D implements Cloneable {
    public double X;
    public double Y;

    /**
     * Leaves the point at the origin (0, 0).
     */
    public Point2D() {
    }

    public Point2D(double x, double y) {
        X = x;
        Y = y;
    }

    public double getX() {
        return X;
    }

    public double getY() {
        return Y;
    }

    @Override
    public Point2D clone() {
        // Builds a new point from the two fields instead of calling super.clone, so no
        // CloneNotSupportedException can arise.
        return new Point2D(X, Y);
    }
}
