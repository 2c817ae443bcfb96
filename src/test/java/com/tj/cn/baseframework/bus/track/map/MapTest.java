package com.tj.cn.baseframework.bus.track.map;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.tj.cn.commonutils.track.base.module.Point2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The map centres on its own machine and puts any world point at the pixel its offset says, Y up;
 * with a map transform, image and world points still convert both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private static void assertPixel(float x, float y, PointF p) {
        assertEquals(x, p.x, 0.01f);
        assertEquals(y, p.y, 0.01f);
    }

    @Test
    public void machineSitsAtItsWorldPosition() {
        Map map = new Map(new Size(600, 800));          // 40 m wide: 15 pixels a metre
        map.setOwnerCar("7");
        Point2D own = new Point2D(500000, 100);          // east, north
        map.refreshCar("7", own, 30, true, 1);
        assertPixel(300, 400, map.WorldToImage(own));
        assertPixel(450, 475, map.WorldToImage(new Point2D(500010, 95)));

        Matrix shift = new Matrix();
        shift.setTranslate(10, 20);
        map.setMapTransform(shift);
        assertPixel(310, 420, map.WorldToImage(own, true));
        Point2D back = map.ImageToWorld(new PointF(310, 420), true);
        assertEquals(500000, back.getX(), 0.01);
        assertEquals(100, back.getY(), 0.01);
    }
}
