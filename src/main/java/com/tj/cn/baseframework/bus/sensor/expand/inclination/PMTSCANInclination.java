/*
 * Decodes CAN frames by the function code of their COB-ID. Code 0x180 carries X and Y angles, and
 * 0x700 carries a status byte routed to nodeStop, nodeStart or nodeHeart. Both codes return true,
 * and any other function code returns false.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.base.CanWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;

/**
 * PMTS CAN 倾角传感器
 * 状态：0x7F 停止，0x05 工作，0x00 心跳
 */

public class PMTSCANInclination extends MultiSensorStrategy {


    private static final String TAG = "PMTSCANInclination";

    /**
     * 传入解析器适配类
     */
    public PMTSCANInclination(InclinationParserCallback parserCallback) {
        super(TAG, parserCallback);
    }

    /**
     * 进行适配
     */
    @Override
    public boolean parserFrame(Wrapper recv) {
        boolean isResolveSuccess = false;
        if (recv instanceof CanWrapper) {
            InclinationParserCallback callback = (InclinationParserCallback) getCallback();
            CanWrapper frame = (CanWrapper) recv;
            COBID cobid = new COBID(frame.getCanId());

            /* 这个是功能码 */
            int pdoAPI = cobid.getFunction_ID();
            /* 这个是节点ID */
            int nodeID = cobid.getNode_ID();

            switch (pdoAPI) {
                //PDO,发送角度
                case 0x180:
                    // Success is set before decoding, so it is reported even when there is no
                    // callback.
                    isResolveSuccess = true;
                    byte[] data = frame.getData();
                    // Each angle is a signed 16-bit little-endian count of hundredths: bytes 0xE8,
                    // 0x03 give 1000, so 10.00; bytes 0x0C, 0xFE give -500, so -5.00. Z is
                    // reported as 0.
                    float angleX = (short) ((data[1] & 0x00FF) << 8 | (data[0] & 0xFF)) / 100.0f;
                    float angleY = (short) ((data[3] & 0x00FF) << 8 | (data[2] & 0xFF)) / 100.0f;
                    if (callback != null) {
                        callback.nodeWork(nodeID, angleX, angleY, 0);
                    }
                    break;

                case 0x700:
                    isResolveSuccess = true;
                    data = frame.getData();
                    // The byte is sign-extended, so 0x7F compares as 127 and the checks below
                    // match exactly those three values; any other status is accepted with no
                    // callback.
                    int canState = data[0];
                    if (canState == 0x7F) {
                        if (callback != null) {
                            callback.nodeStop(nodeID);
                        }
                    } else if (canState == 0x05) {
                        if (callback != null) {
                            callback.nodeStart(nodeID);
                        }
                    } else if (canState == 0x00) {
                        if (callback != null) {
                            callback.nodeHeart(nodeID);
                        }
                    }
                    break;
            }
        }
        return isResolveSuccess;
    }


}
