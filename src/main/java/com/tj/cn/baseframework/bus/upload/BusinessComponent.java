/*
 * Buffers vehicle tracks received from the process workshop and sends each one to the system
 * server and, when configured, to the rate server. A poller thread takes tracks from dataQueue and
 * dispatch sets IsHistory to 1 on any failed upload. It then puts the track into one of two
 * alternating buffers. A saver thread writes the buffer dispatch is not filling into the SysTrack
 * table every 5 s. A third thread re-sends rows flagged IsHistory = 1. start and stop run or halt
 * all three threads through the shared brunThread flag.
 */
package com.tj.cn.baseframework.bus.upload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bean.ReqDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.SysDbComponent;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.rate.RateServer;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.dao.SysTrackDao;
import com.tj.cn.baseframework.dao.impl.SysTrackDaoImpl;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 全盘获取数据
 */
public class BusinessComponent {

    private static final String TAG = "BusinessComponent";
    /**
     * Loop condition shared by all three worker runnables; start sets it and stop clears it.
     */
    private boolean brunThread = false;
    /**
     * Inbox between add and the upload poller; the capacity is QUEUE_MAX.
     */
    private LinkedBlockingQueue<SysTrack> dataQueue = new LinkedBlockingQueue<SysTrack>(QUEUE_MAX);
    /**
     * queue and queueBk form a double buffer: dispatch fills one while saveProcess2Db writes out
     * the other, and bkSign chooses which is which.
     */
    private LinkedBlockingQueue<SysTrack> queue = new LinkedBlockingQueue<SysTrack>(QUEUE_MAX);
    private LinkedBlockingQueue<SysTrack> queueBk = new LinkedBlockingQueue<SysTrack>(QUEUE_MAX);
    private AtomicBoolean bkSign = new AtomicBoolean(false);
    private static final int QUEUE_MAX = 100;

    /**
     * Every 10 s, retries up to 100 rows flagged IsHistory = 1 and clears the flag on success. Any
     * exception is logged and the loop continues.
     */
    private Runnable postHistory = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    // The sleep comes first, so the first retry pass runs 10 s after start.
                    Thread.sleep(1000 * 10);
                    SysServer sysServer = CanBus.Instance().getSsm().get("SSM_SYS");
                    if (sysServer != null) {
                        SysDbComponent sysDb = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                        if (sysDb != null) {
                            String sql = "Select * From SysTrack Where IsHistory = ? Order By Time Limit ?";
                            // The row limit is passed as a bound string argument.
                            String[] selectionArgs = {"1", "100"};
                            List<SysTrack> models = sysDb.query(sql, selectionArgs, SysTrack.class);
                            for (final SysTrack model : models) {
                                boolean result = sysServer.notifyOwnerTrack(model);
                                if (result) {
                                    model.setIsHistory(0);
                                } else {
                                    model.setIsHistory(1);
                                }
                                SqlParam sqlParam = new SqlParam.Builder("SysTrack").selection("ID = ?", new String[]{String.valueOf(model.getId())}).build();
                                sysDb.update(sqlParam, Strategy.REPLACE, 0, 1, new UpdateCallback() {
                                    @Override
                                    public ContentValues updateReal(int index) {
                                        return model.getContentValues();
                                    }
                                });
                                // Pauses 10 ms between rows to space out the retry uploads.
                                Thread.sleep(10);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "HistoryTask:" + ex.getMessage());
                }
            }
        }
    };

    /**
     * 绑定到处理时间流程处理
     */
    public void bindProcessSource() {
        // Nothing is bound when the PROCESS node or its workshop is absent. BusinessNode calls
        // this again once PROCESS registers.
        ProcessNode processNode = CanBus.Instance().get("PROCESS");
        if (processNode != null) {
            WorkShop workShop = processNode.getWorkShop();
            if (workShop != null) {
                workShop.bindProcessTrackObserver("UPLOAD_COMPONENT", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(SysTrack data) {
                        try {
                            add(data);
                        } catch (Exception ex) {
                            Log.e(TAG, "ownerTrackNotify:" + ex.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * 解绑到处理时间流程处理
     */
    public void unBindProcessSource() {
        ProcessNode processNode = CanBus.Instance().get("PROCESS");
        if (processNode != null) {
            WorkShop workShop = processNode.getWorkShop();
            if (workShop != null) {
                workShop.unBindProcessTrackObserver("UPLOAD_COMPONENT");
            }
        }
    }

    private Runnable savePiling2Db = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    // The first save runs at once and later saves follow every 5 s.
                    saveProcess2Db();
                    Thread.sleep(5000);
                } catch (Exception ex) {
                    Log.e(TAG, "过程数据保存:" + ex.getMessage());
                }
            }
        }
    };

    private Runnable postPiling2Server = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    // Waits up to 1 s for a track, then sleeps 1.5 s if none came, so an idle
                    // cycle lasts about 2.5 s. Tracks are dispatched one at a time.
                    SysTrack model = dataQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if (model != null) {
                        dispatch(model);
                    } else {
                        Thread.sleep(1500);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "数据上传:" + ex.getMessage());
                }
            }
        }
    };

    private ExecutorService executors = null;

    public BusinessComponent() {
        // Three threads, one for each task start() submits.
        executors = Executors.newFixedThreadPool(3);
    }

    public void start() {
        if (!brunThread) {
            // An executor that has been shut down rejects new tasks, so after stop a new pool is
            // made before restarting.
            if (executors.isShutdown()) {
                executors = Executors.newFixedThreadPool(3);
            }
            brunThread = true;
            executors.execute(postPiling2Server);
            executors.execute(savePiling2Db);
            executors.execute(postHistory);
        } else {
            Log.d(TAG, "上传管理器已经开启");
        }
    }

    public void stop() {
        // The flag is cleared before shutdown so the loops end after their current step. Workers
        // still sleeping after 100 ms are interrupted by shutdownNow.
        brunThread = false;
        try {
            executors.shutdown();
            if (!executors.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                executors.shutdownNow();
            }
        } catch (Exception ex) {
            Log.e(TAG, "stop Exception:" + ex.getMessage());
        }
        // This final pass flips bkSign and writes only the buffer it then selects.
        saveProcess2Db();
    }

    public void add(SysTrack model) {
        try {
            // 超过队列长度保存起来
            if (dataQueue.size() >= QUEUE_MAX) {
                // When the inbox holds 100 tracks, every waiting track is written directly to the
                // database before the new one goes in. This keeps put from waiting on a full queue
                // while add is the only producer.
                SqlParam sqlParam = new SqlParam.Builder(SysTrack.class).build();
                Strategy strategy = Strategy.NULL;
                SysTrackDao trackDao = new SysTrackDaoImpl();
                SysTrack pending;
                while ((pending = dataQueue.poll()) != null) {
                    final SysTrack item = pending;
                    trackDao.insert(sqlParam, strategy, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int index) {
                            return item.getContentValues();
                        }
                    });
                }
            }
            dataQueue.put(model);
        } catch (Exception ex) {
            Log.e(TAG, "add Exception:" + ex.getMessage());
        }
    }

    private void saveProcess2Db() {
        // Flipping first hands the buffer dispatch was filling to this pass, and dispatch switches
        // to the other one. Example: with bkSign false, dispatch fills queue; the flip makes it
        // true, so this pass writes queue while new tracks go into queueBk. The next pass writes
        // queueBk.
        bkSign.set(!bkSign.get());
        LinkedBlockingQueue<SysTrack> cacheQueue;
        if (bkSign.get()) {
            cacheQueue = queue;
        } else {
            cacheQueue = queueBk;
        }
        int size = cacheQueue.size();
        // The flip has already happened, so empty passes still alternate the buffers.
        if (size == 0) {
            return;
        }
        // Order must match the bind indexes 1 to 21 below.
        String[] columns = new String[]{"X", "Y", "Latitude", "Longitude", "Elevation", "Depth", "Time", "VehicleID", "Speed", "IsForward",
                "Temperature", "Ultrasonic", "SatelliteNumb", "GpsQualitylnd", "CompactionType", "CompactionLayer", "IsHistory", "Fre", "Amp", "OrderNum", "Angle"};
        SqlParam sqlParam = new SqlParam.Builder(SysTrack.class).columns(columns).build();
        Strategy strategy = Strategy.NULL;
        SysDbComponent sysDb = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
        // The snapshot fixes which tracks are inserted and then removed.
        final Object[] processModels = cacheQueue.toArray();
        if (sysDb != null) {
            // The callback runs once per index from 0 to the snapshot length and binds that
            // track's values onto the reused statement.
            sysDb.insertAll(sqlParam, 0, processModels.length, strategy, new InsertAllCallback() {
                @Override
                public SQLiteStatement insertAllReal(SQLiteStatement bind, int start) {
                    SysTrack model = (SysTrack) processModels[start];
                    bind.bindDouble(1, model.getX());
                    bind.bindDouble(2, model.getY());
                    bind.bindDouble(3, model.getLatitude());
                    bind.bindDouble(4, model.getLongitude());
                    bind.bindDouble(5, model.getElevation());
                    bind.bindDouble(6, model.getDepth());
                    bind.bindLong(7, model.getTime());
                    // Nullable strings are bound with bindNull, because SQLiteStatement.bindString
                    // rejects null.
                    if (model.getVehicleID() == null) bind.bindNull(8); else bind.bindString(8, model.getVehicleID());
                    bind.bindDouble(9, model.getSpeed());
                    bind.bindLong(10, model.getIsForward());
                    if (model.getTemperature() == null) bind.bindNull(11); else bind.bindString(11, model.getTemperature());
                    if (model.getUltrasonic() == null) bind.bindNull(12); else bind.bindString(12, model.getUltrasonic());
                    bind.bindLong(13, model.getSatelliteNumb());
                    bind.bindLong(14, model.getGpsQualitylnd());
                    bind.bindLong(15, model.getCompactionType());
                    bind.bindLong(16, model.getCompactionLayer());
                    bind.bindLong(17, model.getIsHistory());
                    bind.bindDouble(18, model.getFre());
                    bind.bindDouble(19, model.getAmp());
                    bind.bindLong(20, model.getOrderNum());
                    bind.bindDouble(21, model.getAngle());
                    return bind;
                }
            });
        }
        // Removed even when the database is missing, so those rows are dropped. Tracks put after
        // the snapshot stay for the next pass.
        for (Object processModel : processModels) {
            cacheQueue.remove(processModel);
        }
    }

    // 通知上传
    private void dispatch(SysTrack data) {
        try {
            SysDbComponent db = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
            SysServer sysServer = CanBus.Instance().getSsm().get("SSM_SYS");
            RateServer rateServer = CanBus.Instance().getSsm().get("SSM_RATE");
            // Without the DB_SYS database the track is not put in either buffer, so it is not
            // saved.
            if (db != null) {
                // 系统服务
                if (sysServer != null) {
                    // 上传系统同事动态获得是否在线
                    boolean result = sysServer.notifyOwnerTrack(data);

                    if (result) {
                        data.setIsHistory(0);
                    } else {
                        data.setIsHistory(1);
                    }
                    // 外部实时监浊服务
                    if (rateServer != null) {
                        String projectId = ConfigUtil.getInstance().getRateProjectId();
                        if (!TextUtils.isEmpty(projectId)) {
                            ReqDataBean bean = new ReqDataBean();
                            bean.X = data.getX();
                            bean.Y = data.getY();
                            // A project id that is not a number makes parseInt throw; the catch
                            // logs it and the track is not queued.
                            bean.projectid = Integer.parseInt(projectId);
                            bean.gf = "10";
                            bean.Latitude = data.getLatitude();
                            bean.Longitude = data.getLongitude();
                            bean.Timestamp = data.getTime();
                            bean.Elevation = data.getElevation();
                            bean.Depth = data.getDepth();
                            String paveTime = TimeConvert.getDateToString(data.getTime());
                            bean.PaveTime = paveTime;
                            bean.DeviceCode = data.getVehicleID();
                            bean.Speed = data.getSpeed();
                            bean.IsForward = data.getIsForward();
                            bean.SateNum = data.getSatelliteNumb();
                            bean.SateQA = data.getGpsQualitylnd();
                            bean.Layer = data.getCompactionLayer();

                            // A failure keeps the row for retry; a success leaves the flag as the
                            // system server set it.
                            boolean result1 = rateServer.realUpload(bean);
                            if (!result1) {
                                data.setIsHistory(1);
                            }
                        }
                    }
                } else {
                    // With no system server the track is saved flagged for the history retry.
                    data.setIsHistory(1);
                }
                // This is the opposite choice from saveProcess2Db, so dispatch fills the buffer
                // the saver is not writing. put blocks when that buffer already holds 100 tracks,
                // until a save pass drains it.
                if (bkSign.get()) {
                    queueBk.put(data);
                } else {
                    queue.put(data);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "dispatch:" + ex.getMessage());
        }
    }
}
