/*
 * Frames and unframes SYS protocol messages. BuildResponseStream writes the head, content length,
 * type and content through one ExChange. decodeProtocol checks the head and the declared length
 * before copying the type and content into a Protocol.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

/**
 * SYS协议帧的组包和解包
 * 帧: 包头(SysIdentification.TJKJProtocolHead, 8字节) + 内容长度(4字节) + 类型(4字节) + 内容
 * 整数的字节序与ExChange(false)相同, 与HeartBeat、SysTrack.toBinary和TcpSysParser一致
 */
public class SysUtil {

    /**
     * 组包
     *
     * @param type    消息类型(SysMessageType)
     * @param content 消息内容, null 视为空内容
     */
    public static byte[] BuildResponseStream(int type, byte[] content) {
        // Null content becomes a zero-length body, which gives a header-only frame with length 0.
        if (content == null) {
            content = new byte[0];
        }
        ExChange exChange = new ExChange(false);
        exChange.AddBytes(SysIdentification.TJKJProtocolHead, false);
        exChange.AddIntAsBytes(content.length);
        exChange.AddIntAsBytes(type);
        exChange.AddBytes(content, false);
        return exChange.GetAllBytes();
    }

    /**
     * 解包; 包头不符、长度不足或内容长度与帧长不符时返回null
     */
    public static Protocol decodeProtocol(byte[] frame) {
        int contentStart = SysIdentification.ContentStart;
        // A frame shorter than the header region cannot hold a length and a type, so it is
        // rejected before any read.
        if (frame == null || frame.length < contentStart) {
            return null;
        }
        byte[] head = SysIdentification.TJKJProtocolHead;
        // The head is compared byte by byte, and the first mismatch rejects the frame.
        for (int i = 0; i < SysIdentification.HeadLength; i++) {
            if (frame[i] != head[i]) {
                return null;
            }
        }
        ExChange exChange = new ExChange(false);
        int length = exChange.BytestoInt(frame, SysIdentification.HeadLength);
        // A negative length, or content that runs past the end of the frame, rejects it; bytes
        // after the content are not checked.
        if (length < 0 || contentStart + length > frame.length) {
            return null;
        }
        Protocol protocol = new Protocol();
        protocol.ProtocolType = exChange.BytestoInt(frame, SysIdentification.TypeStart);
        protocol.ProtocolContent = new byte[length];
        System.arraycopy(frame, contentStart, protocol.ProtocolContent, 0, length);
        return protocol;
    }
}
