/*
 * Polls temperature sensors at addresses 1 to maxCount with fixed 8-byte requests and decodes
 * their fixed 9-byte replies. The constructor registers the requests with the MultiSensorStrategy
 * base. searchHeader and searchEnd mark a reply inside the received buffer, and parserFrame turns
 * that slice into an address and a float for the TemperatureCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.Crc;

/**
 *  ABSD-01A
 */
public class ABSD01AStrategy extends MultiSensorStrategy {

    private static final String RW = "RW";

    /**
     * Each request is the address, 0x03, 0x00 0x00, 0x00 0x02 and then the two bytes from
     * Crc.getCRC. Requests are tagged RW-1, RW-2 and so on, and maxCount 0 registers none.
     */
    public ABSD01AStrategy(String manufacture, int maxCount, ParserCallback callback) {
        super(manufacture, maxCount, callback);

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
        // A header is a byte not above getAddress() that is followed by 0x03. Stopping one byte
        // short keeps bytes[i + 1] in range, and -1 means no header was found.
        for (int i = cursor; i < bytes.length - 1; i++) {
            if (bytes[i] <= getAddress() && bytes[i + 1] == 0x03) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int searchEnd(byte[] bytes, int headerCursor) {
        // The end index is exclusive. A header at 4 in a 12-byte buffer needs 13 bytes, so -1 is
        // returned until more data arrives.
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
        boolean result = false;
        ByteWrapper byteWrapper = (ByteWrapper)wrapper;
        byte[] bytes = byteWrapper.getBytes();
        byte[] value = new byte[4];
        // Byte 0 is the replying address and bytes 3 to 6 hold the float. The method returns true
        // only when a callback is set.
        int index = bytes[0];
        System.arraycopy(bytes, 3, value, 0, value.length);
        float temperature = ByteUtils.byte4ToFloat(value, 0);
        TemperatureCallback callback = (TemperatureCallback) getCallback();
        if (callback != null) {
            callback.notifyTemperature(index, temperature);
            result = true;
        }

        return result;
    }
}
