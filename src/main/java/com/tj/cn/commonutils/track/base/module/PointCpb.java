/*
 * Bare mutable x/y pair with public fields and no methods; both are zero until assigned.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 向量/点，用于求旋转角
 */
public class PointCpb {
    public double x;
    public double y;
}
