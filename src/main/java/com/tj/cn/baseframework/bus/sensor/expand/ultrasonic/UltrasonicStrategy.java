/*
 * Decodes ultrasonic CAN frames with two ids: 0x2A7 carries one signed distance reported under
 * this strategy's index, and 0x332 carries an unsigned distance with its own sensor id in byte 1.
 * Non-CAN wrappers and other ids are ignored, and parserFrame returns true in every case.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import com.tj.cn.baseframework.base.CanWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

import java.util.HashMap;
import java.util.Map;

public class UltrasonicStrategy extends MultiSensorStrategy {

    private static final int BASE=3500;

    private float currentValue =0;

    /**
     * Filled only from 0x332 frames, keyed by byte 1 of the payload.
     */
    private final Map<Integer, Float> lastValues = new HashMap<Integer, Float>();

    private int index;
    public UltrasonicStrategy(int index, String manufacture, ParserCallback callback) {
        super(manufacture, callback);
        this.index=index;
    }



    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if(wrapper instanceof CanWrapper)
        {
            CanWrapper canWrapper=(CanWrapper)wrapper;
            int id=canWrapper.getCanId();
            UltrasonicCallback callback=(UltrasonicCallback)getCallback();
            switch (id)
            {
                case 0x2A7:
                {
                    byte[] bytes=canWrapper.getData();

                    UltrasonicState state=UltrasonicState.int2Value(bytes[4]);

                    // Byte 1 is sign-extended and shifted, byte 2 masked to unsigned. Example:
                    // 0x01,0x2C gives 300, so (300+3500)/100 = 38.0; 0xFF,0x9C gives -100, so
                    // 34.0.
                    int dlta=bytes[1]<<8|bytes[2]&0x00FF;
                    currentValue=(dlta+BASE)/100f;
                    if(index==0)
                    {
                    }
                    if(callback!=null)
                        callback.notifyUltrasonic(index, currentValue,state);
                }
                break;
                case 0x332:
                {
                    byte[] bytes=canWrapper.getData();
                    int id2=bytes[1];
                    UltrasonicState state=UltrasonicState.int2Value(bytes[4]);
                    // the value is only updated for a normal reading; otherwise the last one for this id is reported
                    Float last=lastValues.get(id2);
                    float value=last!=null?last:0;
                    if(state ==UltrasonicState.COMMON)
                    {
                        // Bytes 2 and 3 form a big-endian unsigned 16-bit value in hundredths:
                        // 0x04,0xB0 is 1200, reported as 12.0.
                        value=((bytes[2]<<8)&0xFF00|bytes[3]&0x00FF)/100f;
                        lastValues.put(id2, value);
                    }

                    if(callback!=null)
                        callback.notifyUltrasonic(id2, value,state);
                }
                break;
            }
        }
        return true;
    }



}
