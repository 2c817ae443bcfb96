package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

/**
 * 倾角策略。
 */

public class YFInclinationStrategy extends MultiSensorStrategy {


    private static final String TAG = "YFInclinationStrategy";

    /**
     * 让父类为当前对象设置好SensorName 和响应解析器
     *
     * @param sensorName 传感器名称
     * @param address    传感器地址
     * @param callback   解析器响应
     */
    public YFInclinationStrategy(String sensorName, int address, ParserCallback callback) {
        super(sensorName, address, callback);
    }

    @Override
    public int searchHeader(byte[] bufferBacking, int cursor) {
        // Stops one short of the end so bufferBacking[i + 1] stays in range; the header is the
        // pair 01 03.
        for (int i = cursor; i < bufferBacking.length - 1; i++) {
            if (bufferBacking[i] == 0x01 && bufferBacking[i + 1] == 0x03) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] bufferBacking, int headerCursor) {
        // The byte after the header pair is the payload length. The exclusive end is header + 5 +
        // length: for the sample, 0x16 = 22 gives header + 27, so two CRC bytes follow the payload.
        int position = headerCursor + 2;
        if (position < bufferBacking.length) {
            //01 03 16 4D 4C 14 76 4D E5 89 C1 41 4E 36 31 40 7A E1 48
            position = position + 3 + bufferBacking[position];
            if (position <= bufferBacking.length) {
                return position;
            }
        }
        return -1;
    }

    /**
     * 01 03 16 4D 4C 14 76 4D E5 89 C1 41 4E 36 31 40 7A E1 48
     *
     * @param recv 进来的数据
     */
    @Override
    public boolean parserFrame(Wrapper recv) {
        try {
            if (recv instanceof ByteWrapper) {
                InclinationParserCallback callback = (InclinationParserCallback) getCallback();
                byte[] buff = ((ByteWrapper) recv).getBytes();
                Log.d(TAG, ByteUtils.bytesToHex(buff));
                byte flagh = buff[3];
                byte flagl = buff[4];
                int address = getAddress();
                int flag = (((flagh << 8) & 0xff) | flagl) & 0xff;
                // Frames whose flag differs from this strategy's address return false and are not
                // reported.
                if (flag == address) {
                    // X and Y are big-endian IEEE floats at bytes 5-8 and 9-12.
                    float AngleX = Float.intBitsToFloat((((buff[5] << 24) & 0xFF000000) |
                            ((buff[6] << 16) & 0x00FF0000) |
                            ((buff[7] << 8) & 0x0000FF00) | (buff[8] & 0x000000FF)));
                    float AngleY = Float.intBitsToFloat((((buff[9] << 24) & 0xFF000000) |
                            ((buff[10] << 16) & 0x00FF0000) |
                            ((buff[11] << 8) & 0x0000FF00) | (buff[12] & 0x000000FF)));
                    if (callback != null) {
                        callback.nodeWork(1, AngleX, AngleY, 0);
                    }
                    Log.w(TAG, "倾角:(" + AngleX + "," + AngleY + ")");
                    return true;
                }
            }
        } catch (Exception ex) {
            // A frame too short for these indexes throws and ends here, returning false.
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return false;
    }

}
