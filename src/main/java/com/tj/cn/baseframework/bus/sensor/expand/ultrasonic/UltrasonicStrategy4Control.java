/*
 * Decodes one CAN distance frame per instance: index 0 listens only to id 0x2A7 and index 1 only
 * to 0x2AB, while any other index reports nothing. Both use the UltrasonicStrategy byte layout
 * without an offset, and parserFrame returns false in every case.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import com.tj.cn.baseframework.base.CanWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public class UltrasonicStrategy4Control extends MultiSensorStrategy {

    private static final String TAG="UltrasonicStrategy4Cont";
    /**
     * With BASE 0 the value is the signed delta in hundredths: 0x01,0x2C gives 300, reported as
     * 3.0.
     */
    private static final int BASE=0;

    private float currentValue =0;

    private int index;
    public UltrasonicStrategy4Control(int index, String manufacture, ParserCallback callback) {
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
            if(index==0&&id==0x2A7)
            {
                byte[] bytes=canWrapper.getData();
                UltrasonicState state=UltrasonicState.int2Value(bytes[4]);
                // Byte 1 supplies the signed high part, byte 2 the unsigned low part, and byte 4
                // the state.
                int dlta=bytes[1]<<8|bytes[2]&0x00FF;
                currentValue=(dlta+BASE)/100f;

                if(callback!=null)
                    callback.notifyUltrasonic(index, currentValue,state);

            }
            else if(index==1&&id==0x2AB)
            {
                byte[] bytes=canWrapper.getData();
                UltrasonicState state=UltrasonicState.int2Value(bytes[4]);
                int dlta=bytes[1]<<8|bytes[2]&0x00FF;
                currentValue=(dlta+BASE)/100f;

                if(callback!=null)
                    callback.notifyUltrasonic(index, currentValue,state);
            }

        }
        return false;
    }



}
