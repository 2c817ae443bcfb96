/*
 * Feeds vehicle positions into a track map from two sources. Mould tracks are queued by an
 * observer and drained by a background thread that the constructor starts. System positions are
 * pushed straight to the map by a second observer. The map is attached through bindMap and may
 * arrive before or after the strategy node; bindDataSource hands it the strategy's data source and
 * starts an asynchronous CAD load. Each observer is registered under TAG, and the matching unbind
 * method removes it by that same key. The map field is read by the observer callbacks and the
 * Owner thread while bindMap may set it from another thread.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysTrackObserver;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.vo.ManualResetEvent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackComponent {

    private static final String TAG ="TrackComponent";
    /**
     * Held by the Owner thread around each wait-and-draw pass; no other method in this class takes
     * it.
     */
    private final Object mLock = new Object();
    /**
     * Keeps the Owner loop running; it is set true before the thread starts so the first loop
     * check passes.
     */
    private AtomicBoolean isStart = new AtomicBoolean(false);
    private Map map;

    public TrackComponent() {
        isStart.set(true);
        // The worker starts at construction, before any map or observer is bound, and sits in
        // waitUntilSignal until a track is queued.
        Owner owner = new Owner();
        owner.start();
    }

    /**
     * Returns early while the strategy node or its data source is missing. The map gets the
     * source only if bound; bindMap calls this again, so either order works.
     */
    public void bindDataSource() {
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (strategyNode == null || strategyNode.getDataSource() == null) {
            return;
        }
        IDataSource dataSource = strategyNode.getDataSource();
        if (map != null) {
            map.setDataSource(dataSource);
        }
        dataSource.asynLoadCADData();
    }

    /**
     * Triggers a CAD reload without touching the map, and does nothing while the strategy node or
     * its data source is absent.
     */
    public void asynLoadCADData() {
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (strategyNode != null) {
            IDataSource dataSource = strategyNode.getDataSource();
            if (dataSource != null) {
                dataSource.asynLoadCADData();
            }
        }
    }

    /**
     * The event and the queue form a producer-consumer pair: the mould observer fills the queue
     * and signals, and the Owner thread waits, then polls.
     */
    private ManualResetEvent ownerReset = new ManualResetEvent();
    private LinkedBlockingQueue<MouldTrack> ownerQueue = new LinkedBlockingQueue<>();

    public void bindOwnerData() {
        MouldNode node = CanBus.Instance().getMould();
        if (node != null) {
            MouldComponent component = node.getMould();
            if (component != null) {
                component.bindSubject(TAG, new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack track) {
                        try {
                            // The queue is unbounded, so put does not wait on the consumer. The
                            // track is queued before the signal so the woken thread can find it.
                            ownerQueue.put(track);
                            ownerReset.set();
                        } catch (InterruptedException e) {
                            Log.e(TAG, "trackNotify:" + e.getMessage());
                        }
                    }

                });
            }
        }
    }

    public void bindSysComponent() {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            // This key matches the SSM_SYS component name that TrackNode reacts to.
            SysServer component = node.get("SSM_SYS");
            if (component != null) {
                component.bindSubject(TAG, new SysTrackObserver() {

                    @Override
                    public void notifySysPosition(final String deviceId, final int deviceType, final float angle, final double x, final double y) {
                        if (map != null) {
                            // Point2D takes y first here, the same order the Owner thread uses for
                            // mould tracks, so both sources share one coordinate layout.
                            Point2D location = new Point2D(y,x);
                            // Other devices are drawn with the flag false and their reported type,
                            // while the Owner thread passes true and type 1.
                            map.refreshCar(deviceId,location,angle,false,deviceType);
                        }
                    }

                    @Override
                    public void sysConnectOk(double mileage, double offset) {

                    }

                    @Override
                    public void sysDisconnectOk() {

                    }


                });
            }
        }
    }

    public void unBindOwnerData() {
        MouldNode node = CanBus.Instance().getMould();
        if (node != null) {
            MouldComponent component = node.getMould();
            if (component != null) {
                // Removes the observer by TAG, the same key bindOwnerData registered it under.
                component.unBindSubject(TAG);
            }
        }
    }

    public void unBindSysComponent() {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            SysServer component = node.get("SSM_SYS");
            if (component != null) {
                component.unBindSubject(TAG);
            }
        }
    }


    public IDataSource getDataSource() {
        return CanBus.Instance().getStrategy().getDataSource();
    }

    public void bindMap(Map mapView) {
        this.map = mapView;

        bindDataSource();
    }


    class Owner extends Thread {

        @Override
        public void run() {
            // Each pass waits for a signal, takes one queued track, recentres the map if needed
            // and redraws the local machine.
            while(isStart.get()) {
                synchronized (mLock) {
                    try {
                        ownerReset.waitUntilSignal();
                        MouldTrack data = ownerQueue.poll();

                        if(map != null) {
                            Point2D p = new Point2D(data.getMouldY(), data.getMouldX());
                            map.nearRegon(p);
                            // When map.contains rejects the point, setCenterEx recentres the map
                            // on it.
                            if(!map.contains(p)) {
                                map.setCenterEx(p);
                            }
                            // The machine id serves as the device name for the local vehicle.
                            String deviceName = SysOperator.getMachineId();
                            map.refreshCar(deviceName, p, (float) data.getAngle(), true, 1);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "" + ex.getMessage());
                    }
                }
            }
        }
    }


}
