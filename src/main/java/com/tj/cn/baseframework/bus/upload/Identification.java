/*
 * Holds static integer constants and a fixed header byte array as shared values; it computes
 * nothing.
 */
package com.tj.cn.baseframework.bus.upload;

public class Identification {
    public final static int TypeStart = 12, TypeLength = 4, HeadLength = 8, ProtocolLength = 4, LoginContent = 8,ContentStart=16;
    public static byte[] TJKJProtocolHead ={1,2,3,4,0x1A,0x2A,0x3A,0x4A};
    public static final int SIZE=24;
}
