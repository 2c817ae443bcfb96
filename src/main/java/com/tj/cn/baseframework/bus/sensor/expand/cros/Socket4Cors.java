/*
 * Builds the two NTRIP 1.0 request strings as plain HTTP/1.0 GET text, each ending with a blank
 * line.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * NTRIP 1.0 请求报文
 */
public class Socket4Cors {
    private static final String AGENT = "User-Agent: NTRIP NtripClient/1.0\r\n";

    /**
     * 登录挂载点: 连接后发送, 成功时CORS回复"ICY 200 OK", 随后推送差分数据
     * 用户名和密码以 Basic 认证(Base64 的 "用户名:密码")带上
     */
    public static String CreateHttpRequset(String mountpoint, String user, String pwd) {
        // The credentials are UTF-8 encoded, and NO_WRAP keeps the Base64 value on a single header
        // line.
        String auth = Base64.encodeToString((user + ":" + pwd).getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        return "GET /" + mountpoint + " HTTP/1.0\r\n"
                + AGENT
                + "Authorization: Basic " + auth + "\r\n"
                + "\r\n";
    }

    /**
     * 获取源列表: CORS回复"SOURCETABLE 200 OK", 其后每个挂载点一行 "STR;挂载点;..."
     */
    public static String Request2NtripServer() {
        // Requesting the root path returns the source table instead of a correction stream.
        return "GET / HTTP/1.0\r\n"
                + AGENT
                + "\r\n";
    }
}
