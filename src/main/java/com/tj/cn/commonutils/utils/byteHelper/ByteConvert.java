/*
 * Decodes a 4-byte IEEE 754 float at an offset with a caller-chosen byte order.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteConvert {
    /**
     * 从off开始的4字节按给定字节序转float(IEEE754)
     */
    public static float toSingle(byte[] bytes, int off, ByteOrder order) {
        // Reads at position off; off+4 must not exceed the array length, or ByteBuffer.wrap throws
        // IndexOutOfBoundsException.
        return ByteBuffer.wrap(bytes, off, 4).order(order).getFloat();
    }
}
