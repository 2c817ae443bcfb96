/*
 * Parses fixed 7-byte response frames that start with 0x01 0x03 0x02. The constructor registers
 * the CONNECT bytes as a request under the key "Request". searchHeader finds the three-byte header
 * and searchEnd reports a frame only once all 7 bytes are buffered. parserFrame turns the two data
 * bytes into a value, smooths it through electricQueue and hands it to the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.commonutils.utils.RecycleQueue;

public class ElectricStrategy extends MultiSensorStrategy {

    private final static String TAG = "ElectricStrategy";
    private final static String REQUEST = "Request";
    private static final float maxVoltage = 300;
    private static final float minVoltage = 0;
    private static final byte[] CONNECT = {
            (byte) 0x01,
            (byte) 0x03,
            (byte) 0x00,
            (byte) 0x56,
            (byte) 0x00,
            (byte) 0x01,
            (byte) 0x64,
            (byte) 0x1A,
    };
    private RecycleQueue electricQueue = new RecycleQueue(5,3);

    public ElectricStrategy(String manufacture, ElectricParserCallback callback) {
        super(manufacture, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);

        RequestWrapper connectWrapper = new RequestWrapper(true,byteWrapper);
        registerRequest(REQUEST,connectWrapper);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                ElectricParserCallback callback = (ElectricParserCallback) getCallback();
                byte[] source = ((ByteWrapper) wrapper).getBytes();

                // The frame is copied so later processing works on its own array.
                byte[] by = new byte[source.length];
                System.arraycopy(source, 0, by, 0, source.length);
                // The header is checked again here, because parserFrame can receive any wrapper,
                // not only one cut by searchHeader.
                if (by[0] == 0x01 && by[1] == 0x03 && by[2] == 0x02) {
                    // Bytes 3 and 4 form an unsigned big-endian 16-bit value. Example: 0x0F 0xA0
                    // gives 4000, and 4000 * 300 / 10000 = 120.0. With minVoltage at 0 nothing is
                    // subtracted.
                    int value = (by[3] << 8) & 0xFF00 | (by[4] & 0xFF);
                    float voltage = value * maxVoltage / 10000 - Math.abs(minVoltage);
                    // The callback receives what autoFilter returns, not the raw converted value.
                    float avgValue = (float) electricQueue.autoFilter(voltage);

                    if(callback != null){
                        callback.electricNotify(avgValue);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            // A frame too short to index, or a callback that is not an ElectricParserCallback,
            // ends here and the method returns false.
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }

        return false;
    }

    @Override
    public int searchHeader(byte[] values, int index) {
        // The loop stops two bytes early so values[i + 2] stays in bounds, and it returns -1 when
        // no full header is present.
        for (int i = index; i < values.length - 2; i++) {
            if (values[i] == 0x01 && values[i + 1] == 0x03 && values[i + 2] == 0x02) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] values, int headerIndex) {
        int len = 0;
        len = headerIndex + 7;
        // a frame is 7 bytes; not yet complete if it runs past the buffer
        len = len > values.length ? -1:len;
        // Example: with the header at 3, a buffer of 10 bytes yields an end of 10, and a buffer of
        // 9 yields -1.
        return len;
    }
}
