/*
 * Checks SINS.An2Bn. It moves the antenna position (east, north, height) by a lever arm given as
 * right, forward and up, turned by an attitude of roll, pitch and heading in degrees, with heading
 * clockwise from north.
 */
package com.tj.cn.commonutils.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SINSTest {
    private static final double[] ANTENNA = {1000, 2000, 50}; // 东, 北, 高

    @Test
    public void forwardLeverFollowsHeading() {
        // Heading 90 turns the 2 m forward arm east and heading 180 turns it south; with heading 0
        // the right arm points east.
        double[] east = SINS.An2Bn(ANTENNA, new double[]{0, 2, 0}, new double[]{0, 0, 90});
        assertEquals(1002, east[0], 1e-9);
        assertEquals(2000, east[1], 1e-9);
        double[] south = SINS.An2Bn(ANTENNA, new double[]{0, 2, 0}, new double[]{0, 0, 180});
        assertEquals(1000, south[0], 1e-9);
        assertEquals(1998, south[1], 1e-9);
        double[] right = SINS.An2Bn(ANTENNA, new double[]{1, 0, 0}, new double[]{0, 0, 0});
        assertEquals(1001, right[0], 1e-9);
        assertEquals(2000, right[1], 1e-9);
    }

    @Test
    public void tiltSwingsPointBelowAntenna() {
        // A 10 degree tilt swings a point 2 m below the antenna sideways by 2 sin 10, and its
        // depth shrinks to 2 cos 10.
        double rad = Math.toRadians(10);
        // 车头抬起10度：天线下方2米的点向前移
        double[] pitch = SINS.An2Bn(ANTENNA, new double[]{0, 0, -2}, new double[]{0, 10, 0});
        assertEquals(1000, pitch[0], 1e-9);
        assertEquals(2000 + 2 * Math.sin(rad), pitch[1], 1e-9);
        assertEquals(50 - 2 * Math.cos(rad), pitch[2], 1e-9);
        // 右侧向下10度：天线下方2米的点向左移
        double[] roll = SINS.An2Bn(ANTENNA, new double[]{0, 0, -2}, new double[]{10, 0, 0});
        assertEquals(1000 - 2 * Math.sin(rad), roll[0], 1e-9);
        assertEquals(2000, roll[1], 1e-9);
        assertEquals(50 - 2 * Math.cos(rad), roll[2], 1e-9);
    }
}
