/*
 * Decodes CAN frames by the function code of their COB-ID. Code 0x180 carries X and Y angles for
 * nodeWork, and 0x700 carries a status byte for nodeStop, nodeStart or nodePre. Any other function
 * code returns false. It differs from the PMTS CAN parser in its unsigned, offset angle encoding
 * and in which status codes map to which callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.base.CanWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;

/**
 * CAN 倾角传感器
 * 状态：0x04 停止，0x05 工作，0x7F 预操作
 */

public class ZCCANInclination extends MultiSensorStrategy {


    private static final String TAG = "ZCCANInclination";

    /**
     * 让父类为当前对象设置好SensorName 和响应解析器
     *
     * @param callback 解析器响应
     */
    public ZCCANInclination(InclinationParserCallback callback) {
        super(TAG, callback);
    }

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
                case 0x180:
                    // Success is set before decoding, so the frame counts as parsed whether or not
                    // a callback is set.
                    isResolveSuccess = true;
                    byte[] data = frame.getData();
                    // Unsigned 16-bit little-endian in hundredths, then X and Y are both shifted
                    // by -90. Raw 9000 (0x2328) gives X 0.00 and Y 0.00; raw 0 gives -90.00 and
                    // -90.00.
                    float angleX = (float) (((data[1] & 0x00FF) << 8 | (data[0] & 0xFF)) * 0.01 - 90);
                    float angleY = (float) (((data[3] & 0x00FF) << 8 | (data[2] & 0xFF)) * 0.01 - 90);
                    if (callback != null) {
                        // Z is not carried in this frame and is reported as 0.
                        callback.nodeWork(nodeID, angleX, angleY, 0);
                    }
                    break;

                case 0x700:
                    isResolveSuccess = true;
                    data = frame.getData();
                    // A status value other than 0x04, 0x05 or 0x7F is accepted with no callback.
                    int canState = data[0];
                    if (canState == 0x04) {
                        if (callback != null) {
                            callback.nodeStop(nodeID);
                        }
                    } else if (canState == 0x05) {
                        if (callback != null) {
                            callback.nodeStart(nodeID);
                        }
                    } else if (canState == 0x7F) {
                        if (callback != null) {
                            // Here 0x7F goes to nodePre, whereas the PMTS CAN parser treats 0x7F
                            // as stop.
                            callback.nodePre(nodeID);
                        }
                    }
                    break;
            }
        }
        return isResolveSuccess;
    }
}
