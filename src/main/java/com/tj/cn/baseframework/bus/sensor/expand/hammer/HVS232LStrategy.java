/*
 * Finds frames that start with the two bytes 0xB5 0x5B and end just past the first 0xAA from
 * offset 9 onward. It reads three big-endian unsigned 16-bit values from each frame and passes
 * them to the callback, followed by a Data state. searchHeader and searchEnd only locate byte
 * positions; parserFrame works on the bytes it is given in a ByteWrapper.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public class HVS232LStrategy extends MultiSensorStrategy {
    private static final String TAG = HVS232LStrategy.class.getSimpleName();

    public HVS232LStrategy(ParserCallback callback) {
        super(TAG, callback);
    }

    public HVS232LStrategy() {
        super(TAG, null);
    }


    @Override
    public int searchHeader(byte[] source, int cursor) {
        int headCursor = -1;
        int len = source.length;
        // Stops at len - 1 so that source[index + 1] stays in range. A 0xB5 in the last byte is
        // not matched, and the result stays -1 until more bytes arrive.
        for (int index = cursor; index < len - 1; index++) {
            if (source[index] == (byte)0xB5 && source[index + 1] == 0x5B) {
                headCursor = index;
                break;
            }
        }
        return headCursor;
    }

    /**
     * The end is exclusive: it points one past the first 0xAA after the bytes that parserFrame
     * reads (indices 0 to 8 from headerCursor). Returns -1 while no such 0xAA has arrived.
     */
    @Override
    public int searchEnd(byte[] source, int headerCursor) {
        int len = source.length;
        for (int index = headerCursor + 9; index < len; index++) {
            if (source[index] == (byte)0xAA) {
                return index + 1;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        if (wrapper instanceof ByteWrapper) {
            HVS232LParserCallback helper = (HVS232LParserCallback) getCallback();
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            byte[] bytes = byteWrapper.getBytes();
            // Masking the shifted high byte removes Java's sign extension, and the low byte is
            // masked to 0..255, so each value lies between 0 and 65535. Example: bytes 0x01 and
            // 0xF4 give 256 + 244 = 500.
            float acc = (bytes[3] << 8) & 0xff00 | (bytes[4] & 0x00ff);
            float maxFre = (bytes[5] << 8) & 0xff00 | (bytes[6] & 0x00ff);
            float maxAcc = (bytes[7] << 8) & 0xff00 | (bytes[8] & 0x00ff) ;
            if (helper != null) {
                helper.accNotify(acc,maxFre,maxAcc);
                helper.stateNotify(TjsMessageType.Data);
            }
            // The result is true for any ByteWrapper, with or without a callback; any other
            // Wrapper type yields false.
            result = true;
        }

        return result;
    }
}
