/*
 * Contract for a site-interval data source: it loads the pile points of an interval id, serves the
 * cached work zone and nearest-pile lookups from them, and loads road models.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.RoadModel;

import java.util.List;

public interface IDataSource {

    /**
     * In the track implementation this only starts an asynchronous reload for the given id.
     */
    void setSiteIntervalId(String id);

    /**
     * 加载全部数据
     */
    void loadAllData(boolean isDrawCADMap, int cadBlock, int currentImgType);

    /**
     * 异步加载数据源
     */
    void asynLoadData(String siteIntervalId);

    /**
     * 获取工作区
     */
    List<RegonData> getWorkPilingZone();


    /**
     * 查找离给定坐标最近的桩号点
     */
    PilePointModel searchNearest(double north, double east);

    List<RoadModel> getRoadModels();

    void asynLoadCADData();
}
