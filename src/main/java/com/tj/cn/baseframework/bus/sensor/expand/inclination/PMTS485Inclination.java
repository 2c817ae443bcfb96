/*
 * Parses 18-byte serial frames that start at 0x4A into X and Y angles for node 1, and registers a
 * fixed request command in the constructor. searchHeader and searchEnd cut frames out of the
 * receive buffer. parserFrame decodes each frame and reports it through the
 * InclinationParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteConvert;

import java.nio.ByteOrder;

/**
 * PMTS485 传感器
 */

public class PMTS485Inclination extends MultiSensorStrategy {

    private static final String TAG = "PMTS485Inclination";


    public PMTS485Inclination(ParserCallback callback) {
        super(TAG, callback);
        // The field cmd is already set here, because instance field initializers run after super
        // returns and before the rest of the constructor body.
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(cmd);
        RequestWrapper requestWrapper = new RequestWrapper(true, wrapper);
        // The command is registered under the key REQUEST, with the flag true passed to
        // RequestWrapper.
        registerRequest(REQUEST, requestWrapper);
    }

    private final byte[] cmd = {(byte) 74, (byte) 89, (byte) 9, (byte) 0, (byte) 2, (byte) 1, (byte) 1, (byte) 5, (byte) -75};

    private static final String REQUEST = "Request";


    /**
     * 帧头 J:4A
     */
    @Override
    public int searchHeader(byte[] bufferBacking, int cursor) {
        // Returns the index of the first 0x4A at or after cursor, or -1 if none is buffered.
        for (int i = cursor; i < bufferBacking.length; i++) {
            if (bufferBacking[i] == 0x4A) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] bufferBacking, int headerCursor) {
        // A frame is 18 bytes from the 0x4A header; the end is exclusive, -1 until the buffer
        // holds its last byte.
        int position = headerCursor + 18;
        if (position <= bufferBacking.length) {
            return position;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper recv) {
        boolean isResolveSuccess = false;
        if (recv instanceof ByteWrapper) {
            ByteWrapper byteWrapper = (ByteWrapper) recv;
            byte[] bytes = byteWrapper.getBytes();
            byte[] x = new byte[4];
            // Bytes 8 to 11 hold X and bytes 12 to 15 hold Y, each as a little-endian 32-bit
            // float.
            System.arraycopy(bytes, 8, x, 0, 4);
            float angleX = ByteConvert.toSingle(x, 0, ByteOrder.LITTLE_ENDIAN);
            // A reading outside -90 to 90 is replaced by 0 rather than rejected, and the frame
            // still counts as parsed.
            if (angleX > 90 || angleX < -90) {
                angleX = 0;
            }
            byte[] y = new byte[4];
            System.arraycopy(bytes, 12, y, 0, 4);
            float angleY = ByteConvert.toSingle(y, 0, ByteOrder.LITTLE_ENDIAN);
            if (angleY > 90 || angleY < -90) {
                angleY = 0;
            }
            InclinationParserCallback callback = (InclinationParserCallback) getCallback();
            if (callback != null) {
                // The node ID is fixed at 1 and Z at 0.
                callback.nodeWork(1, angleX, angleY, 0);
            }
            isResolveSuccess = true;
        }
        return isResolveSuccess;
    }
}
