/*
 * Reads CAN-like frames carried over a serial port: each 13-byte frame starts with 0x06, holds a
 * 4-byte id and an 8-byte payload, and is rewrapped as a CanWrapper. Only id 0x2A7 is decoded, the
 * same way as UltrasonicStrategy. Each value is also recorded through GetRawData before reaching
 * the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.CanWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

public class UltrasonicStrategy4Serial extends MultiSensorStrategy {

    /**
     * Added to the signed delta before scaling by 1/100.
     */
    private static final int BASE=3500;

    private float currentValue =0;

    private int index;
    public UltrasonicStrategy4Serial(int index, String manufacture, ParserCallback callback) {
        super(manufacture, callback);
        this.index=index;
    }

    @Override
    public int searchHeader(byte[] b, int fromIndex) {
        int n=-1;
        // Returns the index of the first 0x06 from fromIndex on.
        for(int i = fromIndex; i < b.length; i++) {
            // the frame starts at the byte 0x06
            if (b[i]==0x06) {
               return i;
            }
        }
        return n;
    }

    @Override
    public int searchEnd(byte[] b, int indexHeader) {
        // Header byte, 4 id bytes and 8 payload bytes make 13; returns header+13, or -1 while
        // fewer than 13 bytes remain from the header.
        int len=13;
        int indexEnd=indexHeader+len;
        if (indexEnd > b.length) {
           indexEnd = -1;
        }
        return indexEnd;
    }


    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if(wrapper instanceof ByteWrapper)
        {
            ByteWrapper byteWrapper=(ByteWrapper)wrapper;
            byte[] data=byteWrapper.getBytes();
            byte[] id = new byte[4];
            byte[] value = new byte[8];
            // Bytes 1..4 become the id through ByteUtils.byte4ToInt, bytes 5..12 the payload.
            System.arraycopy(data, 1, id, 0, 4);
            System.arraycopy(data, 5, value, 0, 8);
            int canId=ByteUtils.byte4ToInt(id,0);
            CanWrapper  canWrapper=new CanWrapper(WrapperMethod.CAN,canId,value);
            UltrasonicCallback callback=(UltrasonicCallback)getCallback();
            switch (canId)
            {
                case 0x2A7:
                {
                    byte[] bytes=canWrapper.getData();

                    UltrasonicState state=UltrasonicState.int2Value(bytes[4]);

                    // Example: payload bytes 1 and 2 of 0x01,0x2C give 300, so (300+3500)/100 =
                    // 38.0.
                    int dlta=bytes[1]<<8|bytes[2]&0x00FF;
                    currentValue=(dlta+BASE)/100f;
                    // The record goes under "ULTRASONIC" for index 0 and "ULTRASONIC2" otherwise,
                    // as the value with two decimals, a comma and the state's info, e.g. "38.00,"
                    // then the info text.
                    String fileId=index==0?"ULTRASONIC":"ULTRASONIC2";

                    GetRawData.getIntance().CollectUltrasonic(fileId,DecimalConvert.numberFormat(currentValue,"0.00")+","+state.getInfo());

                    if(callback!=null)
                        callback.notifyUltrasonic(index, currentValue,state);

                }
                break;
            }

        }

        return false;
    }
}
