/*
 * Turns the process node's own-vehicle track into paving records for the SwIOT server.
 * bindProcessSource registers a track observer that pairs each sample with the previous one and,
 * when a device SN is configured, queues a record holding the current and the last position and
 * angle. start launches one dispatch loop on a single-thread pool; the loop takes records off the
 * bounded queue and uploads them through the SSM_SWIOT server. stop ends the loop and shuts the
 * pool down.
 */
package com.tj.cn.baseframework.bus.swiot;

import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bean.ReqSwPavingDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.swiot.SwIotServer;
import com.tj.cn.baseframework.po.SysTrack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * SwIOT对外发送数据组件
 */

public class SwIotComponent {

    private static final String TAG = "SwIotComponent";
    private static final int QUEUE_MAX = 100;
    /**
     * Previous track sample; the first sample only fills it, so records start from the second
     * sample.
     */
    private SysTrack lastData;

    /**
     * Volatile so the dispatch thread sees the write made by stop and leaves its loop.
     */
    private volatile boolean isCache = false;
    private LinkedBlockingQueue<ReqSwPavingDataBean> dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);
    /**
     * Shut down by stop and never recreated, so a start after stop is rejected by the executor.
     */
    private ExecutorService pools = Executors.newFixedThreadPool(1);

    public SwIotComponent() {

    }

    public void bindProcessSource() {
        ProcessNode compactionNode = CanBus.Instance().get("PROCESS");
        if(compactionNode != null) {
            WorkShop component = compactionNode.getWorkShop();
            if(component != null) {
                component.bindProcessTrackObserver("SwIotComponent", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(SysTrack data) {
                        if(lastData == null)
                            lastData = data;
                        else {
                            String sn = ConfigUtil.getInstance().getSwSn();
                            // Without a configured SN nothing is queued, but lastData still
                            // advances below, so each record's last fields are always the sample
                            // just before it.
                            if(!TextUtils.isEmpty(sn)){
                                ReqSwPavingDataBean dataBean = new ReqSwPavingDataBean();
                                dataBean.setSn(sn);
                                dataBean.setTime(data.getTime());
                                dataBean.setLat(data.getLatitude());
                                dataBean.setLng(data.getLongitude());
                                dataBean.setAngle(data.getAngle());
                                dataBean.setElevation((float) data.getElevation());
                                dataBean.setLastLat(lastData.getLatitude());
                                dataBean.setLastLng(lastData.getLongitude());
                                dataBean.setLastAngle(lastData.getAngle());

                                dataBean.setSpeed(data.getSpeed());
                                // The width comes from configuration, not from the track sample.
                                float width = ConfigUtil.getInstance().getSwLapWidth();
                                dataBean.setWidth(width);
                                dataBean.setGpsQuality(data.getGpsQualitylnd());
                                dataBean.setGpsNumber(data.getSatelliteNumb());
                                dataBean.setDepth((float) data.getDepth());

                                putIccsTrack(dataBean);
                            }
                            lastData = data;
                        }
                    }

                });
            }

        }
    }

    public void unBindProcessSource() {
        ProcessNode compactionNode = CanBus.Instance().get("PROCESS");
        if(compactionNode != null) {
            WorkShop component = compactionNode.getWorkShop();
            // Uses the same tag as bindProcessSource.
            if (component != null) component.unBindProcessTrackObserver("SwIotComponent");
        }

    }

    /**
     * Keeps the newest points: with 100 queued, a 101st removes the head before put, so the queue
     * then holds points 2 to 101.
     */
    private void putIccsTrack(ReqSwPavingDataBean model) {
        try {
            // When 100 points are queued, the oldest point is dropped so that the track callback
            // is not blocked.
            if (this.dataQueue.size() >= QUEUE_MAX) {
                ReqSwPavingDataBean dropped = this.dataQueue.poll();
                if (dropped != null)
                    Log.w(TAG, "putIccsTrack: queue full, oldest point dropped");
            }
            this.dataQueue.put(model);
        }catch (Exception ex) {
            Log.e(TAG, "putIccsTrack:" + ex.getMessage());
        }
    }

    public void start() {
        this.isCache = true;
        Dispatch dispatch = new Dispatch();
        this.pools.submit(dispatch);
    }

    public void stop() {
        this.isCache = false;
        this.pools.shutdown();
    }

    /**
     * Looks up the SSM_SWIOT server at each call; if it is absent the record is dropped, and
     * exceptions are only logged.
     */
    private boolean dispatch(ReqSwPavingDataBean data) {
        boolean result = false;
        try {

            SwIotServer swIotServer = CanBus.Instance().getSsm().get("SSM_SWIOT");

            if(swIotServer != null)
                swIotServer.uploadRoad(data);

        }catch (Exception ex) {
            Log.e(TAG, "dispatch:" + ex.getMessage());
        }
        return result;
    }

    class Dispatch extends Thread {

        @Override
        public void run() {
            // Checked only between iterations, so stop takes effect once the current poll, sleep
            // or upload finishes.
            while (isCache) {
                try {
                    ReqSwPavingDataBean model = dataQueue.poll(200, TimeUnit.MILLISECONDS);
                    // An empty 200 ms poll is followed by a 1500 ms sleep, so a point queued just
                    // after that poll waits up to about 1.7 s.
                    if (model != null)
                        dispatch(model);
                    else
                        Thread.sleep(1500);
                }catch (Exception ex
                        ) {
                    // Errors, including an interrupt during the sleep, are logged and the loop
                    // continues while isCache is true.
                    Log.e(TAG, "Dispatch:" + ex.getMessage());
                }
            }
        }
    }
}
