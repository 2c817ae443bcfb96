/*
 * Checks that ExChange(false) writes values little-endian and that they read back at given
 * offsets.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ExChangeTest {

    @Test
    public void heartBeatLayoutReadsBack() {
        // 与HeartBeat.toBinary / TcpSysParser的POSTION一致：id, state, type, angle, x, y
        ExChange writer = new ExChange(false);
        // The 4-byte length prefix plus 6 bytes for DEV001, two ints of 8 bytes, a 4-byte float
        // and two doubles of 16 bytes make 38 bytes.
        writer.AddStringAsBytes("DEV001");
        writer.AddIntAsBytes(1);
        writer.AddIntAsBytes(2);
        writer.AddFloatAsBytes(45.5f);
        writer.AddDoubleAsBytes(3819892.17);
        writer.AddDoubleAsBytes(619395.68);
        byte[] bytes = writer.GetAllBytes();
        assertEquals(38, bytes.length);

        // The caller must move the cursor by each field's width, and the string's width is the
        // length read just before it.
        ExChange reader = new ExChange(false);
        int cursor = 0;
        int len = reader.BytestoInt(bytes, cursor);
        cursor += 4;
        assertEquals("DEV001", reader.BytestoString(bytes, cursor, len, false));
        cursor += len;
        assertEquals(1, reader.BytestoInt(bytes, cursor));
        cursor += 4;
        assertEquals(2, reader.BytestoInt(bytes, cursor));
        cursor += 4;
        assertEquals(45.5f, reader.BytestoFloat(bytes, cursor), 0f);
        cursor += 4;
        assertEquals(3819892.17, reader.BytestoDouble(bytes, cursor), 0);
        cursor += 8;
        assertEquals(619395.68, reader.BytestoDouble(bytes, cursor), 0);
    }

    @Test
    public void littleEndianWithLengthPrefixedStrings() {
        ExChange ex = new ExChange(false);
        ex.AddIntAsBytes(0x01020304);
        ex.AddStringAsBytes("AB");
        ex.AddLongAsBytes(1L);
        ex.AddBytes(new byte[]{9, 8}, false);
        ex.AddByte((byte) 7);
        // 0x01020304 comes out as 4, 3, 2, 1, and AB has a 4-byte length of 2 ahead of it. The
        // long fills 8 bytes, while AddBytes with false and AddByte append their bytes in the
        // order given.
        assertArrayEquals(new byte[]{4, 3, 2, 1, 2, 0, 0, 0, 'A', 'B', 1, 0, 0, 0, 0, 0, 0, 0, 9, 8, 7}, ex.GetAllBytes());
    }
}
