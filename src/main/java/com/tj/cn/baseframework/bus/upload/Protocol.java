package com.tj.cn.baseframework.bus.upload;

/**
 * 一帧SYS协议解出的类型和内容(见SysUtil.decodeProtocol)
 */
public class Protocol {
    /*消息类型, 对应SysMessageType*/
    public int ProtocolType;
    /*消息内容, 不含包头、长度和类型*/
    public byte[] ProtocolContent;
}
