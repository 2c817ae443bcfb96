/*
 * Loads the pile points of one site interval from the database into a RidAreaCacheQueue, then
 * answers work-zone and nearest-pile queries from that cache using the current interval id. Loads
 * run on a three-thread pool: asynLoadData stores the id, then queues a LoadPilingZoneDataThread
 * that queries points ordered by Row then Sequence and caches them under that id. blockLoadData
 * runs the same query on the caller's thread. Road models are loaded separately by asynLoadCADData
 * and kept sorted by mile value in roadModels.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.util.Log;

import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.RidAreaCacheQueue;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.RoadModelDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.MileUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线路数据源，缓存桩号信息
 */

public class TrackDataSource implements IDataSource {

    private static final String TAG = "TrackDataSource";
    /**
     * getWorkPilingZone and searchNearest look up the cache by this id, not by the id of the last
     * finished load.
     */
    private String siteIntervalId;
    private RidAreaCacheQueue cacheQueue;
    /**
     * Held only while a load task is created and handed to the executor.
     */
    private Object mlockdb;
    private ExecutorService executor;
    private List<RoadModel> roadModels;

    public TrackDataSource() {
        this.mlockdb = new Object();
        this.cacheQueue = new RidAreaCacheQueue();
        this.roadModels = new ArrayList<>();
        try {
            this.executor = Executors.newFixedThreadPool(3);
        }catch (Exception ex) {
            LogToFile.e(TAG, "TrackDataSource:" + ex.getMessage());
        }
    }

    public TrackDataSource(String siteIntervalId) {
        this();
        try {
            // Starting the load here means a source built with an id begins querying as soon as it
            // exists.
            this.asynLoadData(siteIntervalId);
        }catch (Exception ex) {
            LogToFile.e(TAG, "TrackDataSource:" + ex.getMessage());
        }
    }

    @Override
    public void setSiteIntervalId(String siteIntervalId) {
        this.asynLoadData(siteIntervalId);
    }

    @Override
    public void loadAllData(boolean isDrawCADMap, int cadBlock, int currentImgType) {
    }

    @Override
    public void asynLoadData(String siteIntervalId) {
        // Written before the task is queued, so the task, which reads this field when it starts,
        // sees the new id.
        this.siteIntervalId = siteIntervalId;
        synchronized (this.mlockdb) {
            LoadPilingZoneDataThread runner = new LoadPilingZoneDataThread();
            this.executor.execute(runner);
        }
        Log.d(TAG, "当前加载线路ID:" + this.siteIntervalId);
    }

    /**
     * Synchronous load on the caller's thread; an empty id keeps the current one, and any
     * exception is logged and reported as false. Example: blockLoadData("") after
     * asynLoadData("A") reloads interval A.
     */
    public boolean blockLoadData(String siteIntervalId){
        boolean result = true;
        try {
            if(!CharUtils.isEmpty(siteIntervalId))
                this.siteIntervalId = siteIntervalId;

            RegonData regon = new RegonData();
            regon.rid = this.siteIntervalId;
            PilePointDao pilePointDao = new PilePointDaoImpl();
            // 加载桩号点
            SqlParam pileSql = new SqlParam.Builder(PilePointModel.class)
                    .selection("SiteIntervalId = ?", new String[]{this.siteIntervalId})
                    .orderBy("Row ASC,Sequence ASC")
                    .build();
            regon.setLregon(pilePointDao.queryAll(pileSql));

            // Cached under regon.rid, which is the id that was just queried.
            this.cacheQueue.put(regon);

        }catch (Exception ex) {
            result = false;
            LogToFile.e(TAG, "loadAllPileData:" + ex.getMessage());
        }
        return result;
    }

    @Override
    public List<RegonData> getWorkPilingZone() {
        List<RegonData> regonDatas = new ArrayList<>();
        // The result holds zero or one zone: only the cached entry for the current id.
        RegonData regonData = this.cacheQueue.getCache(this.siteIntervalId);
        if(regonData != null)
            regonDatas.add(regonData);
        return regonDatas;
    }

    @Override
    public PilePointModel searchNearest(double north, double east) {
        // Returns null when no interval id has been set yet.
        if(this.cacheQueue == null || this.siteIntervalId == null)
            return null;
        return this.cacheQueue.search(this.siteIntervalId, north, east);
    }

    @Override
    public List<RoadModel> getRoadModels() {

        return this.roadModels;
    }

    @Override
    public void asynLoadCADData() {
        LoadCADDataThread runner = new LoadCADDataThread();
        // Submitted to the same pool as the pile loads, so it can run in parallel with them.
        this.executor.submit(runner);
    }

    class LoadPilingZoneDataThread implements Runnable {

        @Override
        public void run() {
            try {
                // Read once, so the points are cached under the id they were queried for.
                String siteIntervalId = TrackDataSource.this.siteIntervalId;
                PilePointDao pilePointDao = new PilePointDaoImpl();
                // 加载桩号点
                SqlParam pileSql = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .orderBy("Row ASC,Sequence ASC")
                        .build();
                List<PilePointModel> loadPiles = pilePointDao.queryAll(pileSql);

                RegonData data = new RegonData();
                data.rid = siteIntervalId;
                data.setLregon(loadPiles);
                TrackDataSource.this.cacheQueue.put(data);

                Log.i(TAG, "当前一共加载了" + data.size());

            }catch (Exception ex) {
                Log.e(TAG, "loadAllPileData:" + ex.getMessage());
            }
        }
    }

    class LoadCADDataThread implements Runnable {

        @Override
        public void run() {
            try {
                RoadModelDao roadModelDao = new RoadModelDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("Road").build();
                // The old list is cleared before the query, so callers still holding it see it
                // empty; the query result then replaces the reference.
                TrackDataSource.this.roadModels.clear();
                TrackDataSource.this.roadModels = roadModelDao.queryAll(sqlParam);
                // An empty result is kept as it is, with nothing to sort.
                if(TrackDataSource.this.roadModels.size() == 0)
                    return;

                // Sorts ascending by mile value.
                Collections.sort(TrackDataSource.this.roadModels, new Comparator<RoadModel>() {
                    @Override
                    public int compare(RoadModel o2, RoadModel o1) {
                        String str1 = o1.getMile(), str2 = o2.getMile();
                        return Double.compare(MileUtil.toValue(str2), MileUtil.toValue(str1));
                    }
                });

            }catch (Exception ex) {
                // A failure is only logged; if the query itself fails, roadModels stays the
                // cleared old list.
                Log.e(TAG, "LoadCADDataThread:" + ex.getMessage());

            }

        }
    }

}
