/*
 * Static string codec for the bus keys: encode methods join parts with ":", "#" or "->", and
 * decode methods split them again. For example, encodeBridges("SSM_BOARD#BOARD", "S2#K2") gives
 * "SSM_BOARD#BOARD->S2#K2". From that key, decodeDstBridge returns "S2#K2"; from "S2#K2",
 * decodeServer returns "S2" and decodeDstKeeper returns "K2".
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 地址与桥接键的编码和解码
 * 地址: 设备(串口路径或主机) + ":" + 波特率(或端口), ConnectionParam.parser()在最后一个":"处拆开
 * 桥接端: 服务名 + "#" + 设备键
 * 桥接键: 源端 + "->" + 目的端
 */
public class Generator {

    private static final String ADDRESS_SPLIT = ":";
    private static final String KEEPER_SPLIT = "#";
    private static final String BRIDGE_SPLIT = "->";

    /**
     * 编码连接地址, 例如 "127.0.0.1" 和 9000 得到 "127.0.0.1:9000"
     */
    public static String encodeAddress(String device, int baudrate) {
        return device + ADDRESS_SPLIT + baudrate;
    }

    /**
     * 编码桥接的一端, 例如 "SSM_BOARD" 和 "BOARD" 得到 "SSM_BOARD#BOARD"
     */
    public static String encodeBridgeAddress(String serverName, String deviceKey) {
        return serverName + KEEPER_SPLIT + deviceKey;
    }

    /**
     * 编码桥接键
     */
    public static String encodeBridges(String src, String dst) {
        return src + BRIDGE_SPLIT + dst;
    }

    /**
     * 桥接键的源端
     */
    public static String decodeSrcBridge(String key) {
        // Splits at the first "->", so the source part must not contain one. A key without "->"
        // counts entirely as the source.
        int index = key.indexOf(BRIDGE_SPLIT);
        return index < 0 ? key : key.substring(0, index);
    }

    /**
     * 桥接键的目的端
     */
    public static String decodeDstBridge(String key) {
        int index = key.indexOf(BRIDGE_SPLIT);
        // A key without "->" has no destination, so the result is empty rather than the whole key.
        return index < 0 ? "" : key.substring(index + BRIDGE_SPLIT.length());
    }

    /**
     * 源端的设备键
     */
    public static String decodeSrcKeeper(String src) {
        return decodeKeeper(src);
    }

    /**
     * 目的端的设备键
     */
    public static String decodeDstKeeper(String dst) {
        return decodeKeeper(dst);
    }

    private static String decodeKeeper(String bridge) {
        // Splits at the last "#", so a service name may contain "#" but a device key may not. With
        // no "#", index -1 makes substring(0) return the whole string.
        int index = bridge.lastIndexOf(KEEPER_SPLIT);
        return bridge.substring(index + 1);
    }

    /**
     * 桥接一端的服务名
     */
    public static String decodeServer(String bridge) {
        int index = bridge.lastIndexOf(KEEPER_SPLIT);
        // With no "#" the whole string is the service name, so decodeServer and decodeKeeper both
        // return the input unchanged.
        return index < 0 ? bridge : bridge.substring(0, index);
    }
}
