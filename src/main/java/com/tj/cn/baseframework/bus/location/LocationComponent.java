/*
 * Keeps the latest position fix from the board server and uploads it to the IoT server on a fixed
 * schedule. The board observer registered by bindBoardServer writes the fix fields under the
 * component's monitor. Caller copies them under the same monitor into a ReqLocationDataBean, so
 * one upload never mixes values from two fixes. start schedules HeartDamon every 10 s after a 5 s
 * delay, and each tick runs Caller on its own single-thread executor; stop cancels the schedule.
 */
package com.tj.cn.baseframework.bus.location;

import android.util.Log;

import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.commonutils.utils.TimeConvert;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LocationComponent{

    private static final String TAG="LocationComponent";

    /**
     * Last fix fields, written by entityNotify and read by Caller, both inside synchronized on
     * this component. Before the first entity arrives they hold the defaults: zero numbers and a
     * null Time.
     */
    private double Lat;
    private double Lon;
    private double Elevation;
    private int Diff;
    private int SatsNum;
    private String Time;
    private int State1;
    private int State2;
    private int State3;
    private double Angle;
    private String Property;

    /**
     * A single thread drives the schedule. It is not shut down here, so polling can be called
     * again after cancelPoll.
     */
    private ScheduledExecutorService pollingExecutor = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> future;

    /**
     * Only the latest future is kept, so cancelPoll stops only the schedule made by the most
     * recent call.
     */
    public void polling(){
        //延迟5s 开始执行,10s 执行一次

        future = pollingExecutor.scheduleAtFixedRate(new HeartDamon(),5000,10000, TimeUnit.MILLISECONDS);
    }

    public void cancelPoll(){
        if(future!=null) {
            // Passing true interrupts a tick that is running at that moment, and no later ticks
            // start.
            future.cancel(true);
        }
    }

    class HeartDamon implements Runnable {
        @Override
        public void run() {
            // A new executor per tick keeps a slow upload from holding the pollingExecutor thread.
            ExecutorService executors = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executors.submit(new Caller());
            try{
                // A zero timeout does not wait: unless Caller has already finished, this throws
                // TimeoutException, which the catch below ignores.
                future.get(0, TimeUnit.MILLISECONDS);
            }catch (Exception e){
                // The upload keeps running; only new submissions are refused.
            }finally {
                executors.shutdown();
            }
        }
    }

    class Caller implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            try {
                ReqLocationDataBean data=new ReqLocationDataBean();
                // Copying under the lock that entityNotify also takes gives one consistent
                // snapshot of the fix.
                synchronized (LocationComponent.this) {
                    data.setDateTime(Time);
                    data.setLat(Lat);
                    data.setLon(Lon);
                    data.setElevation(Elevation);
                    data.setDiffertime(Diff);
                    data.setSatCount(SatsNum);
                    data.setGnss1(State1);
                    data.setGnss2(State2);
                    data.setGnss3(State3);
                    data.setCourseAngle(Angle);
                }
                data.setSensorAttribute("");

                // If the SSM node or its SSM_IOT server is absent, the upload is skipped but the
                // tick still logs and returns true.
                SsmNode node = CanBus.Instance().getSsm();
                if (node != null) {
                    IotServer iot=node.get("SSM_IOT");
                    if (iot != null) {
                        iot.UploadLocation(data);
                    }
                }
                Log.d(TAG,"位置上报中...");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    //绑定Board服务
    protected void bindBoardServer(boolean start) {
        // When the SSM node or SSM_BOARD is missing nothing is bound. LocationNode calls this
        // again when SSM_BOARD registers.
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            BoardServer board = node.get("SSM_BOARD");
            if (board != null) {
                if (start) {
                    // The key LocationComponent is what the unbind branch uses to remove this
                    // observer.
                    board.bindSubject("LocationComponent", new BoardTrackObserver() {
                        @Override
                        public void entityNotify(BoardEntity entity) {
                            if(entity != null) {
                                String time = TimeConvert.getDateToString(entity.timestamp);
                                synchronized (LocationComponent.this) {
                                    SatsNum = entity.numSatellites;
                                    Diff = 0;
                                    State1 = entity.GpsQuality1;
                                    State2 = entity.GpsQuality2;
                                    Lat = entity.latGps1;
                                    Lon = entity.lngGps1;
                                    Elevation = entity.altGps1;
                                    Time = time;
                                    Angle = entity.angle;
                                }
                            }
                        }
                    });
                } else {
                    board.unBindSubject("LocationComponent");
                }
            }
        }
    }

    public void start(){
        polling();
    }

    public void stop(){
        cancelPoll();
    }
}
