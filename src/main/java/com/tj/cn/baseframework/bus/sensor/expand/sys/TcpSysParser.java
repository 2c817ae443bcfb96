/*
 * Frames and decodes the sys TCP protocol as a MultiSensorStrategy. searchHeader finds a frame
 * start, and searchEnd reads the length field to find where that frame ends. parserFrame then
 * decodes a complete frame through SysUtil.decodeProtocol and passes the values to the
 * TcpSysParserCallback. A single ExChange instance is shared by all three for reading numbers.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

/**
 * 类描述:系统解析同类
 */

public class TcpSysParser extends MultiSensorStrategy {

    private final static  String TAG = "TcpSysParser";

    private ExChange exChange;

    public TcpSysParser(String key, ParserCallback callback) {
        super(key,callback);
        exChange = new ExChange(false);
    }

    /**
     * parserFrame 为解析逻辑的核心控制方法，每一个parserFrame 内部都含有解析逻辑
     *
     * @return true:解析成功 ， false:解析失败（包括包长、包头越界等异常解析情况都返回false）
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        try {
            if (wrapper instanceof ByteWrapper) {
                byte[] buffer = ((ByteWrapper) wrapper).getBytes();
                TcpSysParserCallback sysParserCallback = (TcpSysParserCallback) getCallback();
                Protocol protocol = SysUtil.decodeProtocol(buffer);
                if (protocol == null) {
                    return false;
                }
                byte[] bytes = protocol.ProtocolContent;
                // A code with no constant gives null here, and switching on null throws, so the
                // catch below returns false. UploadTrackEx and UploadTrackExBuf match no case and
                // still return true.
                SysMessageType sysMessageType = SysMessageType.fromInt(protocol.ProtocolType);
                switch (sysMessageType) {
                    case Heart:
                        // Heart content is two doubles: startX at offset 0 and startY at offset 8.
                        double startX = exChange.BytestoDouble(bytes, 0);
                        double startY = exChange.BytestoDouble(bytes, 8);
                        sysParserCallback.notifySysMileage(startX, startY);
                        break;
                    case POSTION:
                        // The content starts with a 4-byte length of the id text, followed by the
                        // id, state, type, angle, x and y. With a 6-byte id, state is at 10, type
                        // at 14, angle at 18, x at 22 and y at 30, for 38 bytes in all.
                        int cursor = 0;
                        int id = exChange.BytestoInt(bytes, cursor);
                        cursor += 4;
                        String machineId = exChange.BytestoString(bytes, cursor, id, false);
                        cursor += id;
                        int state = exChange.BytestoInt(bytes, cursor);
                        cursor += 4;
                        int type = exChange.BytestoInt(bytes, cursor);
                        cursor += 4;
                        float angle = exChange.BytestoFloat(bytes, cursor);
                        cursor += 4;
                        double x = exChange.BytestoDouble(bytes, cursor);
                        cursor += 8;
                        double y = exChange.BytestoDouble(bytes, cursor);
                        sysParserCallback.notifySysHeart(machineId, state, type, angle, x, y);
                        break;
                }
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "SysParser解析错误:" + e.getMessage());
        }
        return result;
    }

    /**
     * 查找帧
     */
    @Override
    public int searchHeader(byte[] buffer, int cursor) {
        int result = -1;
        // Only the first four bytes of SysIdentification.TJKJProtocolHead are matched. endIndex
        // keeps i + 3 inside the buffer, and -1 means no start was found from cursor onward.
        byte[] FH = {1, 2, 3, 4};
        int dataLength = buffer.length;
        int endIndex = dataLength - FH.length;
        for (int i = cursor; i <= endIndex; i++) {
            if (buffer[i] == FH[0] && buffer[i + 1] == FH[1] && buffer[i + 2] == FH[2] && buffer[i + 3] == FH[3]) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * 查找帧
     */
    @Override
    public int searchEnd(byte[] buffer, int mstart) {
        try {
            int dataLength = buffer.length;
            // The length field sits right after the 8-byte head. For mstart 0 and a length of 20,
            // the frame ends at 8 + 4 + 4 + 20 = 36, which is returned only if the buffer holds at
            // least 36 bytes; otherwise the result is -1.
            int contextIndex = mstart + SysIdentification.HeadLength;
            if (contextIndex < dataLength) {
                //允许读取协议长度
                int messageLength = exChange.BytestoInt(buffer, contextIndex);
                contextIndex = contextIndex + SysIdentification.ProtocolLength + SysIdentification.TypeLength + messageLength;
                if (contextIndex <= dataLength) {
                    return contextIndex;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "searchEnd:" + ex.getMessage());
        }
        return -1;
    }


}
