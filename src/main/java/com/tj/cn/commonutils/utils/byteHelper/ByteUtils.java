/*
 * Static byte helpers for building and parsing frames: hex text, hex XOR, concatenation, and
 * big-endian float, int and 16-bit conversions.
 */
package com.tj.cn.commonutils.utils.byteHelper;

/**
 * 字节工具，多字节数值均为大端（Modbus顺序）
 */
public class ByteUtils {
    /**
     * Indexed by a 4-bit value, 0 to 15, to get the hex digit.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节转大写十六进制，每个字节后跟一个空格，如{0x01,0xAB} -> "01 AB "
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            // Masking after the shift undoes sign extension: 0xAB as the byte -85 shifts to -6,
            // and &0x0F gives 0xA.
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]).append(' ');
        }
        return sb.toString();
    }

    /**
     * 两个十六进制数异或，结果为大写十六进制，如("5A","31") -> "6B"
     */
    public static String xor(String hexA, String hexB) {
        // Surrounding spaces are trimmed and both letter cases are accepted; text that is not hex
        // throws NumberFormatException.
        int a = Integer.parseInt(hexA.trim(), 16);
        int b = Integer.parseInt(hexB.trim(), 16);
        // The result is not zero-padded: ("0A","03") gives "9", not "09".
        return Integer.toHexString(a ^ b).toUpperCase();
    }

    /**
     * 拼接帧头、内容、帧尾
     */
    public static byte[] BuildResponseStream(byte[] header, byte[] content, byte[] footer) {
        // All three arrays must be non-null; empty ones are allowed and just add nothing.
        byte[] result = new byte[header.length + content.length + footer.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(content, 0, result, header.length, content.length);
        System.arraycopy(footer, 0, result, header.length + content.length, footer.length);
        return result;
    }

    /**
     * float转4字节(IEEE754，大端)
     */
    public static byte[] floatToByte4(float value) {
        int bits = Float.floatToIntBits(value);
        // Each cast keeps the low 8 bits of the shifted value: 1.0f has the bits 0x3F800000 and
        // gives {3F, 80, 00, 00}.
        return new byte[]{(byte) (bits >> 24), (byte) (bits >> 16), (byte) (bits >> 8), (byte) bits};
    }

    /**
     * 4字节(IEEE754，大端)转float
     */
    public static float byte4ToFloat(byte[] bytes, int off) {
        // Inverse of floatToByte4; it reads the four bytes at off as a big-endian int and
        // reinterprets those bits as a float.
        return Float.intBitsToFloat(byte4ToInt(bytes, off));
    }

    /**
     * 前2字节(大端)转无符号整数
     */
    public static int byte2ToShort(byte[] bytes) {
        // Reads only indexes 0 and 1, and the result is never negative: {0xFF, 0xFE} gives 65534.
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    /**
     * 4字节(大端)转int
     */
    public static int byte4ToInt(byte[] bytes, int off) {
        // & 0xFF stops sign extension of each byte; a first byte of 0x80 or above still makes the
        // int negative.
        return ((bytes[off] & 0xFF) << 24) | ((bytes[off + 1] & 0xFF) << 16)
                | ((bytes[off + 2] & 0xFF) << 8) | (bytes[off + 3] & 0xFF);
    }
}
