/*
 * Splits and decodes 13-byte hall sensor frames. searchHeader finds a fixed 7-byte prefix and
 * searchEnd adds 13 to its position. parserFrame reads big-endian speed and direction words from
 * bytes 7 to 10 and hands them to a HallParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public class XYKJ07M18HallStrategy extends MultiSensorStrategy {
    private static final String TAG = "XYKJ07M18HallStrategy";

    public XYKJ07M18HallStrategy(String tag, ParserCallback callback){
        super(tag,callback);
    }

    @Override
    public boolean parserFrame(Wrapper recv){
        boolean result = false;
        if (recv instanceof ByteWrapper) {
            // The callback must be a HallParserCallback for this cast to succeed.
            HallParserCallback callback = (HallParserCallback)getCallback();
            ByteWrapper byteWrapper = (ByteWrapper) recv;
            byte[] content = byteWrapper.getBytes();

            // Bytes 7-8 hold speed and bytes 9-10 hold direction, right after the 7-byte prefix.
            byte speed_h = content[7];
            byte speed_l = content[8];
            byte direction_h = content[9];
            byte direction_l = content[10];

            // Unsigned big-endian 16-bit values: 0x01 0x90 gives 400. The same holds for
            // direction.
            int speed = ((speed_h<<8&0xFF00)|(speed_l&0xFF));
            int direction = ((direction_h<<8&0xFF00)|(direction_l&0xFF));
            if(null != callback){
                callback.hallCallback(speed,direction);
            }
            result = true;
        }
        return result;
    }

    @Override
    public int searchHeader(byte[] buffer, int start){
        // Stops 7 bytes short of the end so the reads of i+1 to i+6 stay in range.
        for(int i=start;i<buffer.length-7;i++){
            byte b0 = buffer[i];
            byte b1 = buffer[i+1];
            byte b2 = buffer[i+2];
            byte b3 = buffer[i+3];
            byte b4 = buffer[i+4];
            byte b5 = buffer[i+5];
            byte b6 = buffer[i+6];
            // 地址 功能码 寄存器地址 寄存器数量  数据内容长度(4)
            if(b0==0x01&&b1==0x10&&b2==0x00&&b3==0x00&&b4==0x00&&b5==0x02&&b6==0x04){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int startCursor){
        // A frame is 13 bytes: the 7-byte prefix, 4 data bytes and 2 more. The end is returned
        // only when the buffer is longer than start + 13.
        int endPos = startCursor+13;
        if(endPos<buffer.length)
            return endPos;
        return -1;
    }
}
