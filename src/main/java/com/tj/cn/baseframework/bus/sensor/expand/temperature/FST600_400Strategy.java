/*
 * Polls addresses 1 to maxCount with the same 8-byte requests and 9-byte reply framing as
 * ABSD01AStrategy. parserFrame first checks each reply's CRC and drops the reply on a mismatch.
 * Accepted readings are logged as raw data through GetRawData and then passed to the
 * TemperatureCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.Crc;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

/**
 * FST600-400
 */
public class FST600_400Strategy extends MultiSensorStrategy {

    private static final String RW = "RW";

    public FST600_400Strategy(String manufacture, int maxCount, ParserCallback callback) {
        super(manufacture, maxCount, callback);

        // Registers one read request per address, tagged RW-1 to RW-maxCount, each ending in its
        // two CRC bytes.
        for (int i = 1; i <= maxCount; i++) {
            ByteWrapper bw = new ByteWrapper();
            byte[] frame = new byte[]{(byte) i, 0x03, 0x00, 0x00, 0x00, 0x02};
            byte[] crc = Crc.getCRC(frame, false);
            byte[] dest = new byte[frame.length + crc.length];
            System.arraycopy(frame, 0, dest, 0, frame.length);
            System.arraycopy(crc, 0, dest, frame.length, crc.length);
            bw.setBytes(dest);
            RequestWrapper rw = new RequestWrapper(true, bw);
            String tag = RW + "-" + i;
            registerRequest(tag, rw);
        }
    }

    @Override
    public int searchHeader(byte[] bytes, int cursor) {
        // Returns the first index at or after cursor whose byte is not above getAddress() and
        // whose next byte is 0x03. Returns -1 if there is none.
        for (int i = cursor; i < bytes.length - 1; i++) {
            if (bytes[i] <= getAddress() && bytes[i + 1] == 0x03) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int searchEnd(byte[] bytes, int headerCursor) {
        // Every reply counts as 9 bytes from the header. -1 tells the caller the buffer does not
        // yet hold a whole frame.
        int len = 9;
        int end = headerCursor + len;
        if (end <= bytes.length) {
            return end;
        } else {
            return -1;
        }
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result;
        ByteWrapper byteWrapper = (ByteWrapper) wrapper;
        byte[] bytes = byteWrapper.getBytes();

        //crc校验
        byte[] crc = new byte[2];
        // The CRC is computed over bytes 0 to 6 and compared, as shorts, with bytes 7 and 8. Any
        // difference returns false before anything is decoded or logged.
        byte[] content = new byte[7];
        System.arraycopy(bytes, 0, content, 0, content.length);
        System.arraycopy(bytes, 7, crc, 0, crc.length);
        byte[] check = Crc.getCRC(content, false);
        int intCrc = ByteUtils.byte2ToShort(crc);
        int intCheck = ByteUtils.byte2ToShort(check);
        if (intCheck != intCrc) {
            result = false;
        }else {
            byte[] value = new byte[4];
            // The address comes from byte 0 and the temperature from bytes 3 to 6, decoded by
            // ByteUtils.byte4ToFloat.
            int index = bytes[0];
            System.arraycopy(bytes, 3, value, 0, value.length);
            float temperature = ByteUtils.byte4ToFloat(value, 0);
            // Before the callback is checked, the reading is recorded under TEMPERATURE as
            // index:value with pattern 0.00. This happens even when no callback is set and false
            // is returned.
            TemperatureCallback callback = (TemperatureCallback) getCallback();
            //记录原始值
            GetRawData.getIntance().CollectTemperature("TEMPERATURE",index +":" +DecimalConvert.numberFormat(temperature, "0.00"));
            if (callback != null) {
                callback.notifyTemperature(index, temperature);
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

}
