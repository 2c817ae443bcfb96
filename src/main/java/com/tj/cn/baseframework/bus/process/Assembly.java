/*
 * Turns raw mould samples into SysTrack records and passes them to ProcessTrackObserver instances
 * registered on a ProcessTrackSubject. bindMouldComponent(true) registers an observer on the bus's
 * mould component. That observer drops samples that moved less than maxSamping from the last
 * accepted one, then derives speed and heading and builds a SysTrack. The record is emitted only
 * if its speed does not exceed maxSpeed, and it is numbered from orderNum. The callback shares
 * lastData and orderNum across calls, and the thresholds are cached fields read from ConfigUtil.
 */
package com.tj.cn.baseframework.bus.process;

import android.util.Log;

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

public class Assembly implements IAssembly{
    private static final String TAG = "Assembly";

    /**
     * When true, filterDepth replaces the measured depth with a random value.
     */
    private boolean isFilter = false;

    private int layer;
    private int type;

    /**
     * threashold is added to every computed speed, maxSpeed is the highest speed still emitted,
     * and maxSamping is the minimum planar move before a sample is processed. All three are cached
     * by initThreashold.
     */
    private float threashold;
    private float maxSpeed;
    private float maxSamping;

    /**
     * The last accepted sample, which the next sample's distance and elapsed time are measured
     * against.
     */
    private MouldTrack lastData;

    /**
     * Sequence counter; each emitted track takes the next value.
     */
    private AtomicInteger orderNum = new AtomicInteger(0);

    private ProcessTrackSubject subject = new ProcessTrackSubject();

    /**
     * The first emitted track gets order + 1, because incrementAndGet runs before use. Thresholds
     * are read once here.
     */
    public Assembly(int type,int layer,boolean fileter,int order){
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
     * The callback uses only these cached fields, so call this again for it to see changed
     * configuration values.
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
        // If the bus has no mould node or component, binding and unbinding both do nothing.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if(mouldNode != null){
            MouldComponent mouldComponent = mouldNode.getMould();
            if(mouldComponent != null){
                if(isBind){
                    // Registers under the fixed tag "Assembly", which is the same tag that
                    // unbinding removes.
                    mouldComponent.bindSubject("Assembly", new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack data) {
                            try{
                                if(subject != null) {
                                    if (lastData != null) {
                                        double deltaX = data.getMouldX() - lastData.getMouldX();
                                        double deltaY = data.getMouldY() - lastData.getMouldY();
                                        double distanceDelta = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
                                        // A sample closer than maxSamping is dropped without
                                        // updating lastData. Small moves therefore add up until
                                        // the gap from the last accepted sample reaches the limit.
                                        if (distanceDelta >= maxSamping) {
                                            //计算速度
                                            long timeDelt = Math.abs(data.getTimestamp() - lastData.getTimestamp());
                                            // Converts a per-second rate to a per-hour rate by
                                            // multiplying by 3.6. Example: a distance of 5 over
                                            // 2000 ms gives 5 / 2.0 × 3.6 = 9.0, and threashold is
                                            // then added. With timeDelt 0 the float division
                                            // yields Infinity instead of throwing.
                                            double speed = (distanceDelta / (timeDelt / 1000.0F)) * 3.6;
                                            speed = speed + threashold;
                                            // Results at or below 0.036, including negatives
                                            // produced by a negative threashold, become 0.
                                            if (speed <= 0.036) {
                                                speed = 0;
                                            }
                                            // Writes the speed into the incoming sample, which is
                                            // then kept as lastData.
                                            data.setSpeed(speed);

                                            //计算角度
                                            double deltaAngle = HelpFunction.PathAngle_Process(new Point2D(lastData.getX1(), lastData.getY1()), new Point2D(data.getX1(), data.getY1()));
                                            // deltaAngle is the path angle from the previous to
                                            // the current antenna-1 position. With a gnssNumber of
                                            // 1 it replaces the sample's angle, otherwise the
                                            // board-supplied angle stays. getDirction then
                                            // compares the two, and in the single-receiver case
                                            // both arguments are the same value.
                                            int gnssMethod = ConfigUtil.getInstance().getGnssNumber();
                                            //单GPS的情况下，是通过两点计算获取
                                            if (gnssMethod == 1) {
                                                data.setAngle(deltaAngle);
                                            }
                                            //计算方向
                                            int direction = HelpFunction.getDirction(deltaAngle, data.getAngle());
                                            Log.d(TAG, "方向:" + direction);

                                            // Fills the record from the mould position, the
                                            // antenna-1 latitude/longitude and fix quality, this
                                            // assembly's layer and type, and the current user name
                                            // as vehicle ID.
                                            SysTrack sysTrack = new SysTrack();
                                            sysTrack.setX(data.getMouldX());
                                            sysTrack.setY(data.getMouldY());
                                            sysTrack.setLatitude(data.getLat1());
                                            sysTrack.setLongitude(data.getLng1());
                                            sysTrack.setElevation(data.getMouldH());
                                            sysTrack.setIsForward(direction);
                                            sysTrack.setAngle((float) data.getAngle());
                                            sysTrack.setSpeed((float) data.getSpeed());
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

                                            sysTrack.setFre(data.getFre());
                                            sysTrack.setAmp(data.getAmp());

                                            // Tracks faster than maxSpeed, including an Infinity
                                            // speed, are not emitted and do not consume a sequence
                                            // number.
                                            if (speed <= maxSpeed) {
                                                //速度超过maxSpeed时视为误差，不下发
                                                sysTrack.setOrderNum(orderNum.incrementAndGet());
                                                subject.processTrack(sysTrack);
                                            }
                                            // lastData advances even when the track was not
                                            // emitted, so the next sample is measured from this
                                            // one.
                                            lastData = data;
                                        }
                                    } else {
                                        // The first sample after construction is only stored, and
                                        // nothing is emitted for it.
                                        lastData = data;
                                    }
                                }
                            }catch (Exception e){
                                // Any exception drops this sample. If it is thrown before the
                                // assignment above, lastData stays unchanged.
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    mouldComponent.unBindSubject("Assembly");
                }
            }
        }
    }

    /**
     * With filtering on, the origin value is ignored. The result lies in [min, min + 2·center),
     * which is centred on target + ultrasonicDlta. Example: target 30, offset 2 and dlta 1 give
     * min 29 and a range of [29, 33). The float cast is widened back to double on return.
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
