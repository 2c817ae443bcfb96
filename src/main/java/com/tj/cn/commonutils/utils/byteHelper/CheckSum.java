/*
 * Computes an 8-bit additive checksum over a byte array.
 */
package com.tj.cn.commonutils.utils.byteHelper;

public class CheckSum {
    /**
     * 累加和校验：所有字节相加取低8位
     */
    public static byte calculateChecksum(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            // Bytes count as unsigned: {0xFF, 0x02} sums to 257, and the cast keeps 0x01; an empty
            // array gives 0.
            sum += b & 0xFF;
        }
        return (byte) sum;
    }
}
