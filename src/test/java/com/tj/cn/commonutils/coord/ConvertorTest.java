/*
 * Checks Convertor.BLHtoxyh on fixed points: latitude, longitude and height go in, and northing,
 * easting and height come out as xyh[0], xyh[1] and xyh[2]. The helper fixes every other argument,
 * so each test varies only the point, the height anomaly and the three corrections.
 */
package com.tj.cn.commonutils.coord;

import com.tj.cn.commonutils.coord.oberver.CoordObserverType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * 默认参数：WGS84，中央子午线108，东向加常数500000，尺度1
 */
public class ConvertorTest {

    private static double[] convert(double lat, double lng, double alt, double anomaly, double dX, double dY, double dZ) {
        return Convertor.BLHtoxyh(lat, lng, alt, 4, anomaly, 0, 0f, dX, dY, dZ, 0L, CoordObserverType.GPS1);
    }

    @Test
    public void pointOnCentralMeridianGivesMeridianArcAndFalseEasting() {
        // On the central meridian the easting is exactly the 500000 constant, and the northing is
        // the meridian arc alone, to 5 mm.
        double[] xyh = convert(34.0, 108.0, 400, 0, 0, 0, 0);
        assertEquals(3763661.442, xyh[0], 0.005);
        assertEquals(500000.0, xyh[1], 0.001);
        assertEquals(400.0, xyh[2], 1e-9);
    }

    @Test
    public void pointEastOfCentralMeridian() {
        // 独立按Snyder级数算得 N 3819892.1745, E 619395.6784
        double[] xyh = convert(34.5, 109.3, 400, 0, 0, 0, 0);
        assertEquals(3819892.1745, xyh[0], 0.005);
        assertEquals(619395.6784, xyh[1], 0.005);
    }

    @Test
    public void correctionAndHeightAnomalyAreAdded() {
        double[] plain = convert(34.5, 109.3, 400, 0, 0, 0, 0);
        // The corrections shift the plain result: x by dX and y by dY, and the height gets anomaly
        // plus dZ, so 400 - 25.5 + 0.3 = 374.8.
        double[] xyh = convert(34.5, 109.3, 400, -25.5, 1.5, -2.0, 0.3);
        assertEquals(plain[0] + 1.5, xyh[0], 1e-6);
        assertEquals(plain[1] - 2.0, xyh[1], 1e-6);
        assertEquals(400 - 25.5 + 0.3, xyh[2], 1e-9);
    }
}
