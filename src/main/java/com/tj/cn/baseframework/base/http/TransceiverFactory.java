/*
 * create returns a new HttpURLConnection-based transceiver on each call.
 */
package com.tj.cn.baseframework.base.http;

/**
 * http收发器工厂
 */
public class TransceiverFactory {

    public static HttpTranseiver create() {
        return new UrlConnectionTranseiver();
    }
}
