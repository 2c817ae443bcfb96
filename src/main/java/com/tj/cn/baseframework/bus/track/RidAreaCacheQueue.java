/*
 * Keeps a small insertion-ordered map of route intervals and answers nearest-pile queries within
 * one cached interval by squared planar distance.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按线路区间ID缓存桩点, 只保留最近放入的MAX_SIZE个区间; 同一ID再次放入时替换
 * 加载线程写, 界面和策略线程读, 所以方法都同步
 */
public class RidAreaCacheQueue {
    private static final int MAX_SIZE = 5;

    /**
     * With accessOrder false, reads do not refresh an entry, and removeEldestEntry drops the
     * oldest interval once a sixth one is added.
     */
    private final LinkedHashMap<String, RegonData> cache = new LinkedHashMap<String, RegonData>(MAX_SIZE + 1, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, RegonData> eldest) {
            return size() > MAX_SIZE;
        }
    };

    public synchronized void put(RegonData data) {
        if (data == null || data.rid == null) {
            return;
        }
        // Removing first moves a re-put rid to the newest position; a plain put would keep its old
        // slot, so it could be evicted early.
        cache.remove(data.rid);
        cache.put(data.rid, data);
    }

    public synchronized RegonData getCache(String rid) {
        return rid == null ? null : cache.get(rid);
    }

    /**
     * 区间内离(north, east)最近的桩点; 桩点的DesignX为北坐标, DesignY为东坐标
     * 区间未缓存或没有桩点时返回null
     */
    public PilePointModel search(String rid, double north, double east) {
        RegonData data = getCache(rid);
        if (data == null) {
            return null;
        }
        List<PilePointModel> piles = data.getLregon();
        PilePointModel nearest = null;
        double min = Double.MAX_VALUE;
        for (PilePointModel pile : piles) {
            double dx = pile.getDesignX() - north;
            double dy = pile.getDesignY() - east;
            // Squared distance is enough for ranking; for example, offsets of 3 and 4 give 25. On
            // a tie the first pile is kept, and an empty list returns null.
            double d = dx * dx + dy * dy;
            if (d < min) {
                min = d;
                nearest = pile;
            }
        }
        return nearest;
    }
}
