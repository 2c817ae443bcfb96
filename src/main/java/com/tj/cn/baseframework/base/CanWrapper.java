/*
 * Holds one CAN message (id, data length, extend flag, frame-type flag and payload) as a Wrapper,
 * and packs it into a flat byte frame with toFrame; display renders the same fields as text.
 */
package com.tj.cn.baseframework.base;

import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

/**
 * can报文实体
 */

public class CanWrapper extends Wrapper {
    /**
     * canId
     */
    private int canId;
    /**
     * 数据长度
     */
    private int dlc;
    /**
     * 扩展位
     */
    private int extend;

    //can是冗余信息，需要从conf可得知
    private int channel;// can口 1,2,3等
    private int rtf;// 0/1 数据帧还是远程帧
    /**
     * 数据
     */
    private byte[] data;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getDlc() {
        return dlc;
    }

    public void setDlc(int dlc) {
        this.dlc = dlc;
    }

    public int getExtend() {
        return extend;
    }

    public void setExtend(int extend) {
        this.extend = extend;
    }

    public int getRtf() {
        return rtf;
    }

    public void setRtf(int rtf) {
        this.rtf = rtf;
    }

    public int getCanId() {
        return canId;
    }

    public void setCanId(int canId) {
        this.canId = canId;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public CanWrapper(int method, int canId, byte[] data) {
        super(method);
        this.canId = canId;
        this.data = data;
        // dlc follows data only at construction. setData does not update it, and toFrame copies
        // dlc bytes, so callers must keep the two in step. A null data array fails here.
        this.dlc = data.length;
        this.rtf = 0;
        this.extend = 0;
    }

    public byte[] toFrame() {
        // Layout: bytes 0–3 hold the id big-endian, byte 4 dlc, 5 extend, 6 rtf, then the payload.
        // Example: canId 0x18FF0102 with 8 data bytes gives 15 bytes starting 18 FF 01 02 08 00
        // 00. Each header byte keeps only the low 8 bits of its field, and channel is not written.
        byte[] msg = new byte[7 + dlc];
        /* #0~3 = can id; */
        msg[0] = (byte) ((canId >> 24) & 0xFF);
        msg[1] = (byte) ((canId >> 16) & 0xFF);
        msg[2] = (byte) ((canId >> 8) & 0xFF);
        msg[3] = (byte) (canId & 0xFF);
        /* can 数据长度*/
        msg[4] = (byte) (dlc);
        /* 扩展位*/
        msg[5] = (byte) extend;
        /* can数据帧类型- data or rtf; can口号等可从conf中获取*/
        msg[6] = (byte) rtf;
        System.arraycopy(data, 0, msg, 7, dlc);
        return msg;
    }

    @Override
    public String display() {
        return "[canId=0x" + Integer.toHexString(canId)
                + ", dlc=" + dlc
                + ", extend=" + extend
                + ", rtf=" + rtf
                + ", data=" + ByteUtils.bytesToHex(data)
                + "]";
    }
}
