/*
 * Holds raw bytes under the fixed BYTES method; display turns them into a hex string through
 * ByteUtils so they can be logged.
 */
package com.tj.cn.baseframework.base;

import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

/**
 * 字节数据
 */
public class ByteWrapper extends Wrapper {

    private byte[] bytes;

    public ByteWrapper() {
        super(WrapperMethod.BYTES);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public String display() {
        return ByteUtils.bytesToHex(bytes);
    }
}
