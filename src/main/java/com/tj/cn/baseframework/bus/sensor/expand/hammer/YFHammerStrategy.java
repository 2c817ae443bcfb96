/*
 * Decodes hammer CAN frames by their ID and passes the results to the YFHammerParserCallback. ID
 * 0x0001 carries three hammer readings plus either a fourth reading or a status code, and ID
 * 0x0002 carries a single status byte. The method returns true only for these two IDs.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.base.CanWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * 锤击仪协议
 */
public class YFHammerStrategy extends MultiSensorStrategy {

    private static final String TAG = "YFHammerStrategy";
    public YFHammerStrategy(ParserCallback callback) {
        super(TAG, callback);
    }

    @Override
    public boolean parserFrame(Wrapper recv) {
        boolean isResolveSuccess = false;

        if(recv instanceof CanWrapper){
            CanWrapper frame = (CanWrapper) recv;
            int canID = frame.getCanId();
            // The callback given to the constructor must be a YFHammerParserCallback, or this cast
            // throws.
            YFHammerParserCallback callback = (YFHammerParserCallback) getCallback();
            byte[] values = frame.getData();
            if(canID == 0x0001){
                // Each reading is an unsigned 16-bit little-endian value: bytes 0x10, 0x27 give
                // 0x2710 = 10000.
                int hammer1 = (values[1]&0x00FF) <<8 |(values[0]&0xFF);
                int hammer2 = (values[3]&0x00FF) <<8 |(values[2]&0xFF);
                int hammer3 = (values[5]&0x00FF) <<8 |(values[4]&0xFF);
                int hammer = 0;
                int state = 0;
                //三个值均为0时，代表为状态值
                if(hammer1==0 && hammer2==0 && hammer3==0){
                    // Byte 7 is read as a signed byte and hammer stays 0; in the other branch
                    // state stays 0 and maps to COMMON.
                    state = values[7];
                }else {
                    hammer = (values[7]&0x00FF) <<8 |(values[6]&0xFF);
                }
                if(callback!=null){
                    YFHammerState yfHammerState = YFHammerState.int2Mode(state);
                    callback.hammerNotify(hammer1,hammer2,hammer3,hammer,yfHammerState);
                }
                isResolveSuccess = true;
            }else if(canID == 0x0002){
                int state = values[0];
                //状态值小于3为类型1，否则为类型2
                if(callback!=null){
                    // Example: state 2 gives type 1 and state 5 gives type 2.
                    int type = state < 3 ?1:2;
                    callback.hammerSingleState(type,state);
                }
                isResolveSuccess = true;
            }
        }
        return isResolveSuccess;
    }
}
