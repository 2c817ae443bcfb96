/*
 * Checks Crc.getCRC on a Modbus read frame and on the nine-digit check string. As the two asserts
 * on 123456789 show, false puts the low CRC byte first and true puts the high byte first.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class CrcTest {

    @Test
    public void modbusReadFrameLowByteFirst() {
        // 01 03 00 00 00 02 的Modbus RTU校验为 C4 0B
        byte[] frame = {0x01, 0x03, 0x00, 0x00, 0x00, 0x02};
        assertArrayEquals(new byte[]{(byte) 0xC4, 0x0B}, Crc.getCRC(frame, false));
    }

    @Test
    public void standardCheckValue() {
        // CRC-16/MODBUS("123456789") = 0x4B37
        assertArrayEquals(new byte[]{0x37, 0x4B}, Crc.getCRC("123456789".getBytes(), false));
        assertArrayEquals(new byte[]{0x4B, 0x37}, Crc.getCRC("123456789".getBytes(), true));
    }
}
