/*
 * Offers two static helpers: a random UUID string and the wlan0 MAC address read from the network
 * interfaces. The MAC lookup returns an empty string when it finds nothing or hits any exception.
 */
package com.tj.cn.commonutils.utils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class Tools {
    /**
     * 随机UUID
     */
    public static String generateUUID() {
        // Produces a random type-4 UUID in the standard 36-character form with hyphens.
        return UUID.randomUUID().toString();
    }

    /**
     * 从网络接口读wlan0的MAC地址，如"AA:BB:CC:DD:EE:FF"；读不到返回空串
     */
    public static String getMacWithNetworkInterface() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name match ignores case, so "WLAN0" also counts. The first matching
                // interface decides the result.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // No hardware address, for example when the platform withholds it, gives an empty
                // string rather than null.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // The Formatter prints a byte as unsigned with %02X, so -1 becomes "FF" and 10
                    // becomes "0A".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
