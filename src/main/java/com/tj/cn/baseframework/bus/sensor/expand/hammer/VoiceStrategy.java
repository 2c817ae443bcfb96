/*
 * Polls a device with a fixed eight-byte command registered at construction, and decodes
 * seven-byte replies that begin with 0x01 0x03 into a voice value, which it reports with a Data
 * status. The command is wrapped in a ByteWrapper and a RequestWrapper with the flag true, then
 * registered under TAG; what the flag controls is decided by the base class.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.RequestWrapper;

public class VoiceStrategy extends MultiSensorStrategy {
    private static final String TAG = VoiceStrategy.class.getSimpleName();
    private final byte[] cmd = new byte[]{0x01, 0x03, 0x00, 0x06, 0x00, 0x01, 0x64, 0x0B};

    public VoiceStrategy() {
        super(TAG);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(cmd);
        RequestWrapper requestWrapper = new RequestWrapper(true,byteWrapper);
        registerRequest(TAG,requestWrapper);
    }

    @Override
    public int searchHeader(byte[] source, int cursor) {
        int headCursor = -1;
        int len = source.length;
        // Stops at len - 1 so that source[index + 1] exists; returns the first match, or -1 when
        // there is none.
        for (int index = cursor; index < len -1; index++) {
            if (source[index] == 0x01 && source[index + 1] == 0x03) {
                headCursor = index;
                return headCursor;
            }
        }
        return headCursor;
    }

    @Override
    public int searchEnd(byte[] source, int headerCursor) {
        // The end is exclusive and fixed at seven bytes from the header. Example: a header at 10
        // needs at least 17 bytes in source; otherwise the result is -1 until more bytes arrive.
        int end = headerCursor + 7;
        if (end > source.length) {
            end = -1;
        }
        return end;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        if (wrapper instanceof ByteWrapper) {
            VoiceParserCallback helper = (VoiceParserCallback) getCallback();
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            byte[] bytes = byteWrapper.getBytes();
            // Bytes 3 and 4 form an unsigned big-endian value that is divided by 10. Example: 0x02
            // and 0x1C give 540, reported as 54.0.
            int i = ((bytes[3] << 8) & 0x0000ff00) | (bytes[4] & 0x000000ff);
            float voice = i/10.0f;
            if (helper != null)
            {
                helper.stateNotify(TjsMessageType.Data);
                helper.voiceNotify(voice);
            }
            result = true;
        }
        return result;
    }
}
