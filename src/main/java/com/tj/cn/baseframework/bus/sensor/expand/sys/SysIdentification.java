/*
 * Layout constants for the framed protocol: an 8-byte head, a 4-byte content length at offset 8, a
 * 4-byte type at offset 12, and content from offset 16.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

public class SysIdentification {
    // 包头
    public final static int HeadLength = 8;
    // 协议类型长度
    public final static int TypeLength = 4;
    // 数据包类型开始
    public final static int TypeStart = 12;
    // 协议长度
    public final static int ProtocolLength = 4;
    // 内容开始
    public final static int ContentStart = HeadLength + TypeLength + ProtocolLength;
    // 最短包长度
    public final static int SIZE = 24;
    // 协议包头
    public static byte[] TJKJProtocolHead = {0x01, 0x02, 0x03, 0x04, 0x1A, 0x2A, 0x3A, 0x4A};
    // 协议内容
    public final static int LoginContent = 8;
}
