/*
 * Checks small conversions: mile strings to metres, millisecond times to text, and path angles
 * between points.
 */
package com.tj.cn.commonutils.utils;

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.mathHelper.HelpFunction;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SlipsTest {

    @Test
    public void mileKeepsMetreFraction() {
        // K12+345.6 is 12 km plus 345.6 m, and the metre fraction must not be dropped.
        assertEquals(12345.6, MileUtil.toValue("K12+345.6"), 1e-9);
        assertEquals(12345, MileUtil.toValue("K12+345"), 1e-9);
    }

    @Test
    public void timeStringShowsMilliseconds() {
        // 1700000005789 ms is 1700000005 s, and 1700000005 mod 60 is 25, so the text ends in
        // :25.789 in any time zone offset by whole minutes.
        String s = TimeConvert.getTimeToString(1700000005789L);
        assertTrue(s, s.endsWith(":25.789"));
    }

    @Test
    public void pathAngleDueSouthIs180() {
        // Point2D(X=北, Y=东)
        Point2D start = new Point2D(100, 50);
        Point2D south = new Point2D(90, 50);
        // Angles run clockwise from north in degrees: north to south gives 180 by both methods,
        // due east gives 90 and south-east gives 135.
        assertEquals(180, HelpFunction.PathAngle(start, south), 1e-9);
        assertEquals(180, HelpFunction.PathAngle_Process(start, south), 1e-9);
        assertEquals(90, HelpFunction.PathAngle(start, new Point2D(100, 60)), 1e-9);
        assertEquals(135, HelpFunction.PathAngle(start, new Point2D(90, 60)), 1e-9);
    }
}
