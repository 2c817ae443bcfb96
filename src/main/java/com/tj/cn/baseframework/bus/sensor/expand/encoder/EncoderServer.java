/*
 * Turns raw encoder counts into a length and publishes both through the subject. The constructor
 * builds a serial device whose parsing strategy is chosen by the strategy number, and that
 * strategy calls encoderNotify with each parsed count. encoderNotify keeps the last count and
 * reports length as (count - base) * step, where step and base come from ConfigUtil. clearZero
 * makes the last count the new base and saves it, so later lengths are measured from that point.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class EncoderServer extends SensorServer<EncoderObserver, EncoderSubject>  implements EncoderParserCallback {
    private EncoderDevice encoderDevice;
    /**
     * Length per encoder count, loaded by encodeThreshold.
     */
    private float step;
    /**
     * Count treated as zero length. While it is 0, encoderNotify reports a length of 0.
     */
    private int base;
    /**
     * Last count reported by the device, or as moved by the methods below.
     */
    private int encoder;

    public void encodeThreshold(){
        step = ConfigUtil.getInstance().getEncoderUnit();
        base = ConfigUtil.getInstance().getEncoderBase();
    }

    /**
     * Saves base so that encodeThreshold reads the same zero later. If no count has arrived yet,
     * base becomes 0 and encoderNotify reports length 0.
     */
    public void clearZero(){
        base = encoder;
        ConfigUtil.getInstance().setEncoderBase(base);
    }

    public EncoderServer(@NonNull String key, ConnectionParam param, DeviceTransEnum devicetrans, int strategy, int addr){
        super(key,new SubjectFactory<EncoderSubject>(){
            @Override
            public EncoderSubject create(){
                return new EncoderSubject();
            }
        });

        switch (devicetrans){
            case SerialPort:{
                param.setShared(false);

                MultiSensorStrategy encoderStrategy = null;
                // 0 selects the BTM protocol and 1 the JFS one; any other value passes a null
                // strategy to EncoderDevice.
                switch(strategy){
                    case 0:{
                        // BTM 编码器
                        encoderStrategy = new BTMEncoder(addr,this);
                        break;
                    }
                    case 1:{
                        // JFS 编码器
                        encoderStrategy = new JFSEncoder(addr,this);
                        break;
                    }
                    default:{
                        break;
                    }
                }

                AbsCommunication client = new ImpSerialPort("ENCODER",param);
                encoderDevice = new EncoderDevice("ENCODER",client,encoderStrategy);
                registerDevice(encoderDevice);
                break;
            }
            default:break;
        }

        // 编码器转长度门限
        encodeThreshold();
    }

    @Override
    public void encoderNotify(int encoder) {
        this.encoder = encoder;
        if(null != subject){
            subject.notifyEncoder(encoder);
        }

        // Length stays 0 while base is 0. With base 1000, step 0.5 and count 1250 it is 250 * 0.5
        // = 125.0.
        float length = 0.0f;
        if(base!=0){
            int delta = encoder - base;
            length += delta*step;
        }
        if(null != subject){
            subject.notifyLength(length);
        }
    }

    /**
     * Raises the count by a random amount from 0 up to 100, truncated to int, then publishes count
     * and length as encoderNotify does, except that the length is computed even when base is 0.
     */
    public void big(){
        encoder = (int)(encoder+100*Math.random());
        if(null != subject){
            subject.notifyEncoder(encoder);
        }

        float length = 0.0f;
        int delta = encoder - base;
        length += delta*step;

        if(null != subject){
            subject.notifyLength(length);
        }
    }

    /**
     * Same as big, but lowers the count.
     */
    public void small(){
        encoder = (int)(encoder-100*Math.random());
        if(null != subject){
            subject.notifyEncoder(encoder);
        }

        float length = 0.0f;
        int delta = encoder - base;
        length += delta*step;

        if(null != subject){
            subject.notifyLength(length);
        }
    }

    /**
     * Same as big, with a random step below 10.
     */
    public void smallbig(){
        encoder = (int)(encoder+10*Math.random());
        if(null != subject){
            subject.notifyEncoder(encoder);
        }

        float length = 0.0f;
        int delta = encoder - base;
        length += delta*step;

        if(null != subject){
            subject.notifyLength(length);
        }
    }

    /**
     * Same as small, with a random step below 10.
     */
    public void smallsmall(){
        encoder = (int)(encoder-10*Math.random());
        if(null != subject){
            subject.notifyEncoder(encoder);
        }

        float length = 0.0f;
        int delta = encoder - base;
        length += delta*step;

        if(null != subject){
            subject.notifyLength(length);
        }
    }

    /**
     * Sets the count that matches length l without publishing anything. For example, l 10 with
     * step 0.5 gives base + 20, and the next big or small call starts from that count.
     */
    public void test(float l){
        int delta = (int)(l/step);
        encoder = base + delta;
    }
}
