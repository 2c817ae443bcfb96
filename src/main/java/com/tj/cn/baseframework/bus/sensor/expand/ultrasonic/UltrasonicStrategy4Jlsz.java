/*
 * Turns replies from three addressed stations on a byte stream into distances relative to one of
 * them. The constructor registers a request per address; searchHeader and searchEnd cut 9-byte
 * replies out of the stream; parserFrame reads a big-endian float from each. The reply from 0x27
 * sets the reference, and replies from 0x26 and 0x28 are reported as index 1 and 0 relative to it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteConvert;
import com.tj.cn.commonutils.utils.byteHelper.Crc;

import java.nio.ByteOrder;

public class UltrasonicStrategy4Jlsz extends MultiSensorStrategy {

    private static final String TAG="UltrasonicStrategy4Jlsz";

    /**
     * Last value from station 0x27; it is 0 until that station first replies, so earlier readings
     * from the others pass through unchanged.
     */
    private float base;
    public UltrasonicStrategy4Jlsz(int index, String manufacture, ParserCallback callback) {
        super(manufacture, callback);
        // one polling request per station address 0x26..0x28, terminated by CRC
        for(int i=0x26;i<=0x28;i++)
        {
            ByteWrapper wrapper=new ByteWrapper();
            byte[] data=new byte[]{(byte) i, 0x04, 0x00,0x00,0x00,0x02};
            byte[] crc= Crc.getCRC(data,false);
            byte[] result=new byte[data.length+crc.length];
            System.arraycopy(data,0,result,0,data.length);
            System.arraycopy(crc,0,result,data.length,crc.length);



            wrapper.setBytes(result);
            RequestWrapper request=new RequestWrapper(true,wrapper);
            // Keys are TAG plus the decimal address, such as UltrasonicStrategy4Jlsz-38 for 0x26,
            // so the three requests never collide.
            String key=TAG+"-"+i;
            registerRequest(key,request);
        }
    }
    @Override
    public int searchHeader(byte[] b, int fromIndex) {
        int n=-1;
        for(int i = fromIndex; i < b.length - 1; i++) {
            // A header is address 0x26, 0x27 or 0x28 followed by 0x04; the loop stops one byte
            // early so b[i + 1] stays in range, and -1 means none found.
            if ((b[i]==0x26&&b[i + 1]==0x04) || (b[i]==0x27&&b[i + 1]==0x04)||(b[i]==0x28&&b[i + 1]==0x04) ) {
                return i;
            }
        }
        return n;
    }
    @Override
    public int searchEnd(byte[] b, int indexHeader) {
        // Returns header+9, or -1 while fewer than 9 bytes remain from the header.
        int len=9;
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
            byte[] id = new byte[1];
            byte[] value = new byte[4];
            System.arraycopy(data, 0, id, 0, 1);
            // Byte 0 is the station address and bytes 3..6 the float; dividing by 10 scales it,
            // e.g. a raw 1500.0 becomes 150.0.
            System.arraycopy(data, 3, value, 0, 4);
            int itemId=id[0];
            float itemValue=ByteConvert.toSingle(value,0, ByteOrder.BIG_ENDIAN);
            itemValue=itemValue/10;
            Log.d(TAG,itemId+"-"+itemValue);
            // index stays -1 for station 0x27, so the reference reading is stored but never
            // reported.
            int index=-1;
            // 0x27 is the reference reading; the others are reported relative to it
            if(itemId==0x27)
            {
                base=itemValue;
            }
            else if(itemId==0x26)
            {
                index=1;
                Log.e(TAG,"38距离基站:"+Math.abs(itemValue-base)+"cm");
            }
            else
            {
                index=0;
                Log.e(TAG,"40距离基站:"+Math.abs(itemValue-base)+"cm");
            }

            UltrasonicCallback callback=(UltrasonicCallback)getCallback();
            if(callback!=null&&index>=0)
            {
                // Example: base 100.0 and station 0x26 at 150.0 give 50.0 on index 1; the reported
                // value keeps its sign, while the logs show the absolute value.
                float result=itemValue-base;
                callback.notifyUltrasonic(index, result,UltrasonicState.COMMON);
            }

        }

        return false;
    }
}
