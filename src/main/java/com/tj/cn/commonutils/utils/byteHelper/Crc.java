/*
 * Computes CRC-16/MODBUS bit by bit and returns it as two bytes in the requested order.
 */
package com.tj.cn.commonutils.utils.byteHelper;

/**
 * CRC-16/MODBUS：初值0xFFFF，多项式0xA001(反序的0x8005)
 */
public class Crc {
    /**
     * @param data      参与校验的字节
     * @param highFirst true时高字节在前；false时低字节在前（Modbus RTU帧中的顺序）
     * @return 2字节校验码
     */
    public static byte[] getCRC(byte[] data, boolean highFirst) {
        int crc = 0xFFFF;
        for (byte b : data) {
            // Each byte is folded into the low 8 bits and then shifted out LSB-first, which is why
            // the reflected polynomial is used with a right shift.
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x0001) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        byte low = (byte) (crc & 0xFF);
        byte high = (byte) ((crc >> 8) & 0xFF);
        // For the ASCII text "123456789" the CRC is 0x4B37, so highFirst=false gives {0x37, 0x4B};
        // empty data gives {0xFF, 0xFF}.
        return highFirst ? new byte[]{high, low} : new byte[]{low, high};
    }
}
