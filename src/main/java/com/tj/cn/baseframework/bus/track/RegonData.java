/*
 * Groups the pile points of one route interval under its rid. The list is never null, because
 * setLregon replaces null with an empty list, and getLregon returns the live list.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个线路区间(rid)的桩点
 */
public class RegonData {
    /*线路区间ID, 即SiteIntervalId*/
    public String rid;
    private List<PilePointModel> lregon = new ArrayList<>();

    public List<PilePointModel> getLregon() {
        return lregon;
    }

    public void setLregon(List<PilePointModel> lregon) {
        this.lregon = lregon == null ? new ArrayList<PilePointModel>() : lregon;
    }

    public int size() {
        return lregon.size();
    }
}
