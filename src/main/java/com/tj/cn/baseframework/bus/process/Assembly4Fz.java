/*
 * Follows the same sample-to-SysTrack pipeline as Assembly, registered under the tag
 * "Assembly4Fz". A mould observer filters samples by the distance moved since the last accepted
 * one, computes a speed and direction, and emits records to ProcessTrackSubject observers. Only
 * records within maxSpeed are emitted, each numbered from orderNum. Unlike Assembly, it never
 * replaces the sample's angle with the path angle, whatever the configured receiver count.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.mathHelper.HelpFunction;

import java.util.concurrent.atomic.AtomicInteger;

public class Assembly4Fz implements IAssembly{
    private static final String TAG = "Assembly4Fz";

    /**
     * When true, filterDepth replaces the measured depth with a random value.
     */
    private boolean isFilter = false;

    private int layer;
    private int type;

    /**
     * threashold is added to each speed, maxSpeed limits which tracks are emitted, and maxSamping
     * is the minimum move between processed samples. They are cached from ConfigUtil.
     */
    private float threashold;
    private float maxSpeed;
    private float maxSamping;

    /**
     * The last accepted sample, which distance and elapsed time are measured against.
     */
    private MouldTrack lastData;

    /**
     * Sequence counter for emitted tracks.
     */
    private AtomicInteger orderNum = new AtomicInteger(0);

    private ProcessTrackSubject subject = new ProcessTrackSubject();

    /**
     * The first emitted track gets order + 1. Thresholds are read once here.
     */
    public Assembly4Fz(int type, int layer, boolean fileter, int order){
        this.layer = layer;
        this.type = type;
        this.orderNum = new AtomicInteger(order);
        initThreashold();
        initFilter(fileter);
    }

    private void initFilter(boolean is) {
        isFilter = is;
    }

    /**
     * The callback reads only the cached fields, so call this again to pick up configuration
     * changes.
     */
    public void initThreashold(){
        threashold = ConfigUtil.getInstance().getSpeedThreashold();
        maxSpeed = ConfigUtil.getInstance().getSpeedMax();
        maxSamping = ConfigUtil.getInstance().getSampingMax();
    }

    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer){
        if(subject != null){
            subject.addObserver(tag,observer);
        }
    }

    public void unBindProcessTrackObserver(String tag){
        if(subject != null){
            subject.removeObserver(tag);
        }
    }

    //当Assembly被绑定/解除绑定时，绑定或解绑定底层模型
    public void bindMouldComponent(boolean isBind){
        // With no mould node or component on the bus, binding and unbinding do nothing.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if(mouldNode != null){
            MouldComponent mouldComponent = mouldNode.getMould();
            if(mouldComponent != null){
                if(isBind){
                    // The fixed tag "Assembly4Fz" is the key that unbinding removes.
                    mouldComponent.bindSubject("Assembly4Fz", new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack data) {
                            try{
                                if(subject != null) {
                                    if (lastData != null) {
                                        double deltaX = data.getMouldX() - lastData.getMouldX();
                                        double deltaY = data.getMouldY() - lastData.getMouldY();
                                        double distanceDelta = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));

                                        // Samples closer than maxSamping are dropped and lastData
                                        // is kept, so small moves accumulate against the last
                                        // accepted point.
                                        if (distanceDelta >= maxSamping) {
                                            //计算速度
                                            long timeDelt = Math.abs(data.getTimestamp() - lastData.getTimestamp());
                                            // Example: a distance of 5 over 2000 ms gives 5 / 2.0
                                            // × 3.6 = 9.0 before threashold is added. A zero time
                                            // difference yields Infinity rather than an exception.
                                            double speed = (distanceDelta / (timeDelt / 1000.0F)) * 3.6;
                                            speed = speed + threashold;
                                            // Values at or below 0.036, including negatives from a
                                            // negative threashold, are set to 0.
                                            if(speed <= 0.036){
                                                speed = 0;
                                            }
                                            // Stored into the sample, which then becomes lastData.
                                            data.setSpeed(speed);

                                            //计算角度
                                            double deltaAngle = HelpFunction.PathAngle_Process(new Point2D(lastData.getX1(), lastData.getY1()), new Point2D(data.getX1(), data.getY1()));
                                            //计算方向
                                            int direction = HelpFunction.getDirction(deltaAngle, data.getAngle());

                                            // The path angle from antenna-1 positions is used only
                                            // to derive direction; the emitted angle is the
                                            // board-supplied one. The record takes the mould
                                            // position, antenna-1 latitude/longitude, layer, type
                                            // and user name.
                                            SysTrack sysTrack = new SysTrack();
                                            sysTrack.setX(data.getMouldX());
                                            sysTrack.setY(data.getMouldY());
                                            sysTrack.setLatitude(data.getLat1());
                                            sysTrack.setLongitude(data.getLng1());
                                            sysTrack.setElevation(data.getMouldH());
                                            sysTrack.setIsForward(direction);
                                            sysTrack.setAngle((float) data.getAngle());
                                            sysTrack.setSpeed((float) data.getSpeed());

                                            // Either the measured depth or a random value,
                                            // depending on isFilter.
                                            double depth = filterDepth(data.getDepth());
                                            sysTrack.setDepth(depth);

                                            sysTrack.setCompactionLayer(layer);
                                            sysTrack.setCompactionType(type);
                                            sysTrack.setSatelliteNumb(data.getSatelliteNumb());
                                            sysTrack.setGpsQualitylnd(data.getGpsQualitylnd1());
                                            sysTrack.setVehicleID(SysOperator.getUserName());
                                            sysTrack.setTime(data.getTimestamp());

                                            String temperature = data.getTemperature();
                                            String utrasonic = data.getUltrasonic();
                                            sysTrack.setTemperature(temperature);
                                            sysTrack.setUltrasonic(utrasonic);

                                            float fre = data.getFre();
                                            float amp = data.getAmp();
                                            sysTrack.setFre(fre);
                                            sysTrack.setAmp(amp);

                                            // A track over maxSpeed is skipped and takes no
                                            // sequence number.
                                            if (speed <= maxSpeed) {
                                                //速度超过maxSpeed时视为误差，不下发
                                                sysTrack.setOrderNum(orderNum.incrementAndGet());
                                                subject.processTrack(sysTrack);
                                            }
                                            // lastData advances whether or not the track was
                                            // emitted.
                                            lastData = data;
                                        }
                                    } else {
                                        // The first sample is only stored.
                                        lastData = data;
                                    }
                                }
                            }catch (Exception e){
                                // Any exception drops the sample. If it is thrown before the
                                // assignment, lastData is unchanged.
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    mouldComponent.unBindSubject("Assembly4Fz");
                }
            }
        }
    }

    /**
     * With filtering on, the result is in [target - center + dlta, target + center + dlta).
     * Example: target 30, offset 2 and dlta 1 give a range of [29, 33).
     */
    private double filterDepth(double origin){
        if(isFilter){
            float ultrasonicDlta = ConfigUtil.getInstance().getUltrasonicDlta();
            float target = ConfigUtil.getInstance().getUltrasonicTarget();
            float center = ConfigUtil.getInstance().getUltrasonicOffset();

            float min = target - center + ultrasonicDlta;

            return (float)(Math.random() * 2.0 * center + min);
        }else{
            return origin;
        }
    }
}
