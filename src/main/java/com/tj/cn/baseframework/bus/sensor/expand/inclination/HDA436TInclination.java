/*
 * Decodes CAN frames whose COB-ID function code is 0x580 into X, Y and Z angles for the node named
 * in the COB-ID, and passes them to the InclinationParserCallback. Any other function code, and
 * any wrapper that is not CAN, returns false.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.base.CanWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * HDA436 传感器解析
 */

public class HDA436TInclination extends MultiSensorStrategy {

    private static final String TAG = "HDA436TInclination";

    public HDA436TInclination(ParserCallback callback) {
        super(TAG, callback);
    }

    @Override
    public boolean parserFrame(Wrapper recv) {
        boolean isResolveSuccess = false;
        if(recv instanceof CanWrapper){
            InclinationParserCallback callback = (InclinationParserCallback) getCallback();
            CanWrapper frame = (CanWrapper) recv;
            COBID cobid = new COBID(frame.getCanId());
            int pdoAPI = cobid.getFunction_ID();
            int nodeID = cobid.getNode_ID();
            switch (pdoAPI){
                //发送角度
                case 0x580:
                    // Success is reported even when no callback is set.
                    isResolveSuccess = true;
                    byte[] data = frame.getData();
                    // Each angle is a signed 16-bit little-endian count of hundredths: bytes 0x2C,
                    // 0x01 give 300, so 3.00; bytes 0x18, 0xFC give -1000, so -10.00.
                    float angleX = (short) ((data[1]&0x00FF) <<8 |(data[0]&0xFF)) / 100.0f;
                    float angleY = (short) ((data[3]&0x00FF) <<8 |(data[2]&0xFF)) / 100.0f;
                    float angleZ = (short) ((data[5]&0x00FF) <<8 |(data[4]&0xFF)) / 100.0f;
                    if(callback!=null){
                        callback.nodeWork(nodeID,angleX,angleY,angleZ);
                    }
                    break;
            }
        }
        return isResolveSuccess;
    }
}
