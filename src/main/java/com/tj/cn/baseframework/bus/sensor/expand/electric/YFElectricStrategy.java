/*
 * Parses variable-length frames that start with 0x01 0x03, with a length byte right after the
 * header. A frame is accepted only when the flag built from bytes 3 and 4 passes the check against
 * the configured address. Bytes 5 and 6 are then converted to a value, which goes to the callback
 * without smoothing.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

public class YFElectricStrategy extends MultiSensorStrategy {

    private final static String TAG = "YFElectricStrategy";
    private static final float maxVoltage = 300;
    private static final float minVoltage = 0;


    public YFElectricStrategy(String manufacture, int address, ParserCallback callback) {
        super(manufacture, address,callback);
    }

    @Override
    public int searchHeader(byte[] values, int index) {

        // Only two header bytes are matched, and the loop stops one byte early so values[i + 1]
        // stays in bounds.
        for (int i = index; i < values.length - 1; i++) {
            if (values[i] == 0x01 && values[i + 1] == 0x03) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] values, int headerIndex) {

        // len first points at the length byte; if that byte is not yet buffered the frame counts
        // as incomplete.
        int len = headerIndex + 2;
        //判断大于数组长度返回
        if (len < values.length) {
            // The exclusive end follows the 2 CRC bytes: with the header at 0 and a length byte of
            // 4 it is 0 + 2 + 1 + 4 + 2 = 9. Past values.length the frame counts as incomplete.
            len = values[len] + len + 3;
            if (len <= values.length) {
                return len;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {

            if(wrapper instanceof ByteWrapper){
                // A callback that is not an ElectricParserCallback throws here; the catch below
                // logs it and the method returns false.
                ElectricParserCallback callback = (ElectricParserCallback) getCallback();
                byte[] by = ((ByteWrapper)wrapper).getBytes();
                Log.d(TAG, ByteUtils.bytesToHex(by));

                byte flagH = by[3];
                byte flagL = by[4];

                int address = getAddress();

                int flag = (flagH << 8) &0xFF | flagL;
                if ((flag & 0xFF) == address) {

                    // This uses the same conversion as ElectricStrategy: 0x0F 0xA0 gives 4000 and
                    // then 120.0, taken from bytes 5 and 6 instead.
                    int value = (by[5] << 8) & 0xFF00 | (by[6] & 0xFF);
                    float voltage = value * maxVoltage / 10000 - Math.abs(minVoltage);

                    if (callback != null) {
                       // There is no filtering queue here, unlike ElectricStrategy, so each
                       // accepted frame's value goes straight through.
                       callback.electricNotify(voltage);
                    }

                    Log.w(TAG, "电流值:" + voltage);

                    return true;
                }

            }

        } catch (Exception e) {
            // A frame shorter than 7 bytes fails with an index error and ends up here.
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }

        return false;

    }

}
