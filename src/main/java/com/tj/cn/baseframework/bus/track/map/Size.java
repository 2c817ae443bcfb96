/*
 * Immutable map size in pixels; both values are fixed when constructed.
 */
package com.tj.cn.baseframework.bus.track.map;

/**
 * 地图的像素大小(宽, 高); 与android.util.Size相同, 后者为final不能继承
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // Prints width, an x, then height, so 800 by 600 gives "800x600".
        return width + "x" + height;
    }
}
