/*
 * Reads a binary encoder reply. searchHeader finds the 0x01 0x03 pair, searchEnd uses the length
 * byte to find where the frame ends, and parserFrame checks the address against this strategy's
 * address before passing a 32-bit count to the callback. The callback given to the constructor
 * must be an EncoderParserCallback because parserFrame casts it; any other type throws there and
 * the frame counts as not parsed.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public class YFEncoderStrategy extends MultiSensorStrategy {
    private static final String TAG = "YFEncoderStrategy";

    public YFEncoderStrategy(String tag, int addr, ParserCallback callback){
        super(tag,addr,callback);
    }

    @Override
    public int searchHeader(byte[] buffer, int start){
        // Stops one byte short of the end so buffer[i+1] stays in range; a lone 0x01 at the end
        // waits for more data.
        for(int i=start;i<buffer.length-1;i++){
            if(buffer[i]==(byte) 0x01&&buffer[i+1]==0x03)
                return i;
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int startCursor){
        // The byte two after the header holds the payload length, read unsigned. The exclusive
        // end is start + length + 5 (header, length byte, payload, 2 CRC bytes), so length 6 gives
        // start + 11. Returns -1 until the buffer holds the whole frame.
        int dataLenCursor = startCursor+2;

        if(dataLenCursor<buffer.length){
            int length = buffer[dataLenCursor]&0xFF;
            int endPos = (dataLenCursor+length)+3;
            if(endPos<=buffer.length){
                return endPos;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper recv){
        try{
            if (recv instanceof ByteWrapper) {
                EncoderParserCallback callback =(EncoderParserCallback)getCallback();
                byte[] buf = ((ByteWrapper) recv).getBytes();
                byte p0 = buf[3];
                byte p1 = buf[4];

                int deviceAddress = getAddress();
                int recvAddress = ((p0<<8&0xFF)|p1)&0xFF;
                // Frames for another address return false and notify nothing.
                if(recvAddress==deviceAddress){
                    // Bytes 5 to 8 form a big-endian signed 32-bit count: 00 00 01 F4 gives 500,
                    // and FF FF FF FF gives -1.
                    int dWord1 = buf[5]<<24 & 0xFF000000;
                    int dWord2 = buf[6]<<16 & 0x00FF0000;
                    int dWord3 = buf[7]<<8 & 0x0000FF00;
                    int dWord4 = buf[8] & 0x000000FF;
                    int encoderValue = dWord1|dWord2|dWord3|dWord4;
                    if(null != callback){
                        callback.encoderNotify(encoderValue);
                    }
                    Log.w(TAG,"编码值:"+encoderValue);
                    return true;
                }
            }
        }catch(Exception ex){
            // An index out of range from a short frame, or a failed cast, ends here, and the
            // method returns false.
            Log.e(TAG,"传感器数据解析失败:"+ex.getMessage());
        }
        return false;
    }

}
