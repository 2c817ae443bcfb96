/*
 * Turns each track point from the process workshop into a road-data record and uploads it through
 * the SSM_IOT server on one background thread. The observer callback builds the record, including
 * an average and a spread value from the '#'-separated temperature string, and puts it on a
 * bounded queue. The dispatch loop drains that queue while isCache is true. start must come before
 * stop, since stop shuts the single-thread pool down for good.
 */
package com.tj.cn.baseframework.bus.iot;

import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqRoadDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.utils.TimeConvert;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IotComponent {
    private static final String TAG = "IotComponent";
    /**
     * Loop flag for the dispatch thread; it is volatile so the value set by stop on another thread
     * is seen by the loop.
     */
    private volatile boolean isCache = false;
    private static final int QUEUE_MAX = 100;
    /**
     * Holds at most QUEUE_MAX records between the track callback and the dispatch thread.
     */
    private LinkedBlockingQueue<ReqRoadDataBean> dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);
    private ExecutorService pools;

    public IotComponent() {
        // A single thread, so records are uploaded one at a time in queue order.
        pools = Executors.newFixedThreadPool(1);
    }

    public void bindProcessSource() {
        // Does nothing if the PROCESS node or its workshop is not there yet; IotNode calls this
        // again when those components register.
        ProcessNode compactionNode = CanBus.Instance().get("PROCESS");

        if (compactionNode != null) {
            WorkShop component = compactionNode.getWorkShop();

            if (component != null) {
                // The key "IotComponent" is the same one unBindProcessSource uses to detach this
                // observer.
                component.bindProcessTrackObserver("IotComponent", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(SysTrack data) {

                        ReqRoadDataBean dataBean = new ReqRoadDataBean();
                        dataBean.setMachineId(SysOperator.getMachineId());
                        dataBean.setBidId(SysOperator.getSectId());
                        dataBean.setWorkzoneId(SysOperator.getSiteId());
                        dataBean.setCategory(SysOperator.getCategory());

                        dataBean.setLevel(data.getCompactionLayer());

                        dataBean.setLat(data.getLatitude());// 纬度
                        dataBean.setLon(data.getLongitude());// 经度
                        dataBean.setElevation((float) data.getElevation());// 高程
                        dataBean.setCoordX(data.getX());// X轴 坐标
                        dataBean.setCoordY(data.getY());// Y轴
                        dataBean.setCoordZ(data.getElevation());
                        dataBean.setAngle(data.getAngle());
                        dataBean.setForward(data.getIsForward());

                        long time = data.getTime();
                        String proTime = TimeConvert.getDateToString(time);
                        dataBean.setProTime(proTime);

                        // Speed is scaled by 1000/60, so 3.0 becomes 50.0.
                        dataBean.setSpeed((data.getSpeed() * 1000f) / 60f);
                        dataBean.setThickness((float) data.getDepth());
                        String temperature = data.getTemperature();
                        dataBean.setPlateTemperature(temperature);
                        dataBean.setTemperature(temperature);

                        // One average feeds both the temperature and the plate temperature
                        // averages, since both fields take the same string.
                        float avg = AvgTemperature(temperature);
                        dataBean.setTemperatureAvg(avg);
                        dataBean.setPlateTemperatureAvg(avg);

                        float segregation = segregation(temperature, avg);
                        dataBean.setTemperatureIsolate(segregation);

                        putIccsTrack(dataBean);
                    }
                });
            }
        }
    }

    /**
     * Mean of the '#'-separated readings: "20#22#24" gives 22. An empty or null string gives 0,
     * and a reading that is not a number throws NumberFormatException out to the caller.
     */
    private float AvgTemperature(String temperature) {
        float f = 0;
        if (!TextUtils.isEmpty(temperature)) {
            String[] values = temperature.split("#");

            int size = values.length;
            if (size != 0) {
                float sum = 0;

                for (String str : values) {
                    float v = Float.parseFloat(str);
                    sum += v;

                }
                f = sum / size;
            }
        }
        return f;
    }

    /**
     * Population variance of the readings divided by avg: for "20#22#24" with avg 22, the squared
     * gaps 4, 0 and 4 average to 2.667, giving about 0.121. Empty or null input gives 0.
     */
    private float segregation(String temperature, float avg) {
        float f = 0;
        if (!TextUtils.isEmpty(temperature)) {
            String[] values = temperature.split("#");
            int size = values.length;
            float d = 0;
            if (size != 0) {
                for (String str : values) {
                    float v = Float.parseFloat(str);
                    d += Math.pow(avg - v, 2);
                }
                d = d / size;
            }
            f = d / avg;
        }
        return f;
    }

    public void unBindProcessSource() {
        ProcessNode compactionNode = CanBus.Instance().get("PROCESS");

        if (compactionNode != null) {
            WorkShop component = compactionNode.getWorkShop();
            if (component != null) component.unBindProcessTrackObserver("IotComponent");
        }
    }

    private void putIccsTrack(ReqRoadDataBean model) {
        try {
            // 队列已满时丢弃最旧的一条, 不阻塞轨迹回调
            if (dataQueue.size() >= QUEUE_MAX) {
                if (dataQueue.poll() != null)
                    Log.w(TAG, "putIccsTrack: queue full, oldest point dropped");
            }
            // Any exception here is only logged, so that record is dropped and the track callback
            // carries on.
            dataQueue.put(model);

        } catch (Exception ex) {
            Log.e(TAG, "putIccsTrack:" + ex.getMessage());
        }

    }


    public void start() {
        this.isCache = true;
        Dispatch dispatch = new Dispatch();
        pools.submit(dispatch);
    }

    public void stop() {
        this.isCache = false;
        pools.shutdown();
    }

    private boolean dispatch(ReqRoadDataBean data) {
        boolean result = false;
        try {
            // The server is looked up for every record, so uploads begin once SSM_IOT is
            // registered; while it is missing, records are taken off the queue without upload.
            IotServer iotServer = CanBus.Instance().getSsm().get("SSM_IOT");

            if (iotServer != null) {
                iotServer.uploadRoad(data);
            }

        } catch (Exception ex) {
            Log.e(TAG, "dispatch:" + ex.getMessage());
        }

        return result;
    }

    class Dispatch extends Thread {
        @Override
        public void run() {
            // isCache is checked only between iterations, so stop takes effect after the current
            // poll, sleep or upload finishes.
            while (isCache) {
                try {
                    // Waits up to 200 ms for a record; when none arrives it sleeps 1500 ms more,
                    // so after an idle spell a new record can wait about 1.7 s before upload.
                    ReqRoadDataBean model = dataQueue.poll(200, TimeUnit.MILLISECONDS);
                    if (model != null) {
                        dispatch(model);
                    } else {
                        Thread.sleep(1500);
                    }
                } catch (Exception ex) {
                    // Exceptions, including interruption during poll or sleep, are logged and the
                    // loop goes on while isCache stays true.
                    Log.e(TAG, "Dispatch:" + ex.getMessage());
                }
            }
        }
    }

}
