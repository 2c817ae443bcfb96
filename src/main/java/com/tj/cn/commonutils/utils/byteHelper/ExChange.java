/*
 * Each instance holds one byte order and one growing output buffer. Add* calls append to that
 * buffer in call order, and GetAllBytes returns what has been written so far. The Bytesto* readers
 * do not touch the buffer; they decode from any given array and offset with the same order, so
 * reading and writing work on separate data.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 二进制记录的写入与读取（与.NET BinaryWriter/BitConverter对应）。
 * 数值按构造时给的字节序：false为小端（.NET默认），true为大端。
 * 字符串写为4字节长度加UTF-8字节。
 */
public class ExChange {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final ByteOrder order;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public ExChange(boolean bigEndian) {
        this.order = bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
    }

    /**
     * Allocates a fresh buffer per value, so there is no shared position to reset between calls.
     */
    private ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(order);
    }

    public void AddDoubleAsBytes(double value) {
        // Byte order shows in every value: AddIntAsBytes(1) writes 01 00 00 00 in little-endian
        // and 00 00 00 01 in big-endian.
        out.write(buffer(8).putDouble(value).array(), 0, 8);
    }

    public void AddFloatAsBytes(float value) {
        out.write(buffer(4).putFloat(value).array(), 0, 4);
    }

    public void AddIntAsBytes(int value) {
        out.write(buffer(4).putInt(value).array(), 0, 4);
    }

    public void AddLongAsBytes(long value) {
        out.write(buffer(8).putLong(value).array(), 0, 8);
    }

    /**
     * 4字节长度加UTF-8字节
     */
    public void AddStringAsBytes(String value) {
        // The prefix counts UTF-8 bytes, not characters: "中" is written as length 3 followed by 3
        // bytes. A null value throws NullPointerException.
        AddBytes(value.getBytes(UTF8), true);
    }

    /**
     * @param withLength true时先写4字节长度；false时只写原始字节
     */
    public void AddBytes(byte[] bytes, boolean withLength) {
        if (withLength) {
            // The length prefix uses the same byte order as every other number.
            AddIntAsBytes(bytes.length);
        }
        out.write(bytes, 0, bytes.length);
    }

    public void AddByte(byte value) {
        // Only the low 8 bits of the value are written.
        out.write(value);
    }

    /**
     * 已写入的全部字节
     */
    public byte[] GetAllBytes() {
        // Returns a new copy each call, so later Add* calls do not change an array already
        // returned.
        return out.toByteArray();
    }

    public double BytestoDouble(byte[] bytes, int off) {
        // Needs at least 8 bytes from off, or ByteBuffer.wrap throws IndexOutOfBoundsException.
        return ByteBuffer.wrap(bytes, off, 8).order(order).getDouble();
    }

    public int BytestoInt(byte[] bytes, int off) {
        return ByteBuffer.wrap(bytes, off, 4).order(order).getInt();
    }

    public float BytestoFloat(byte[] bytes, int off) {
        return ByteBuffer.wrap(bytes, off, 4).order(order).getFloat();
    }

    /**
     * @param unicode true时按UTF-16(构造时的字节序)解码，false时按UTF-8解码
     */
    public String BytestoString(byte[] bytes, int off, int len, boolean unicode) {
        // len is a byte count, so for UTF-16 it should be even. The UTF-16 byte order follows the
        // constructor setting.
        Charset charset = unicode
                ? Charset.forName(order == ByteOrder.BIG_ENDIAN ? "UTF-16BE" : "UTF-16LE")
                : UTF8;
        return new String(bytes, off, len, charset);
    }
}
