package com.tj.cn.baseframework.base.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基于HttpURLConnection的http收发器
 * get/post/postJson在线程池中执行, *Block方法在调用线程中执行;
 * 结果都经onSuccess/onError带着请求的tag返回
 */
public class UrlConnectionTranseiver extends HttpTranseiver {

    private static final String TAG = "UrlConnectionTranseiver";
    private static final String CHARSET = "UTF-8";
    /**
     * The connect timeout is 10 s and the read timeout 30 s, both in milliseconds as
     * HttpURLConnection expects.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * A cached pool creates threads as needed and reuses idle ones, so queued requests do not wait
     * for each other.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void get(final String tag, final String url, final Map<String, String> param) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The boolean result is dropped; the caller learns the outcome only from the
                // callbacks.
                getBlock(tag, url, param);
            }
        });
    }

    @Override
    public void post(final String tag, final String url, final Map<String, String> param) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                postBlock(tag, url, param);
            }
        });
    }

    @Override
    public void postJson(final String tag, final String url, final String jsonStr) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                postJsonBlock(tag, url, jsonStr);
            }
        });
    }

    /**
     * 表单提交
     */
    @Override
    public boolean postBlock(String tag, String url, Map<String, String> param) {
        // The body is the encoded parameter string, e.g. {name: "a b"} is sent as name=a+b.
        return request(tag, "POST", withScheme(url), "application/x-www-form-urlencoded; charset=UTF-8", encode(param));
    }

    /**
     * 参数放在查询串中
     */
    @Override
    public boolean getBlock(String tag, String url, Map<String, String> param) {
        return request(tag, "GET", withQuery(withScheme(url), param), null, null);
    }

    /**
     * 以POST方式请求, 参数像GET一样放在查询串中
     */
    @Override
    public boolean get4PostBlock(String tag, String url, Map<String, String> param) {
        // Sends POST with no body; the parameters travel only in the query string.
        return request(tag, "POST", withQuery(withScheme(url), param), null, null);
    }

    @Override
    public void postJsonBlock(String tag, String url, String jsonStr) {
        // The raw JSON string is the body; no parameters are encoded.
        request(tag, "POST", withScheme(url), "application/json; charset=UTF-8", jsonStr);
    }

    /**
     * 地址没有协议时按http处理
     */
    private String withScheme(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }

    private String withQuery(String url, Map<String, String> param) {
        String query = encode(param);
        if (query.isEmpty()) {
            return url;
        }
        // Joins with & when the URL already has a query: path?page=1 plus {size: 10} gives
        // path?page=1&size=10; an empty map leaves the URL untouched.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private String encode(Map<String, String> param) {
        StringBuilder builder = new StringBuilder();
        if (param != null) {
            try {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    builder.append(URLEncoder.encode(entry.getKey(), CHARSET));
                    builder.append('=');
                    String value = entry.getValue();
                    // A null value is sent as an empty value, e.g. key=.
                    builder.append(URLEncoder.encode(value == null ? "" : value, CHARSET));
                }
            } catch (Exception ex) {
                Log.e(TAG, "encode:" + ex.getMessage());
            }
        }
        return builder.toString();
    }

    /**
     * 执行一次请求, 2xx应答为成功
     *
     * @param contentType 请求体类型, 没有请求体时为null
     * @param body        请求体, 没有时为null
     */
    private boolean request(String tag, String method, String url, String contentType, String body) {
        boolean success = false;
        String data;
        HttpURLConnection connection = null;
        try {
            // Runs once per request; a new connection is opened for each call and disconnected in
            // finally.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);
            if (body != null) {
                // The length is taken from the UTF-8 bytes, not the characters, because
                // fixed-length streaming mode needs the exact byte count.
                byte[] content = body.getBytes(CHARSET);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(content.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(content);
                    out.flush();
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            success = code >= 200 && code < 300;
            // Non-2xx replies carry their body on the error stream, which can be null; read turns
            // null into "".
            String reply = read(success ? connection.getInputStream() : connection.getErrorStream());
            // A failure reads like "404 Not Found:body", or just "404 Not Found" when the error
            // body is empty.
            data = success ? reply : code + " " + connection.getResponseMessage() + (reply.isEmpty() ? "" : ":" + reply);
        } catch (Exception ex) {
            Log.e(TAG, method + " " + url + ":" + ex.getMessage());
            // Appending "" turns a null message into the text "null", so onError never receives
            // null data.
            data = ex.getMessage() + "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // 回调放在try之外, 调用方回调里的异常不会被当成请求失败
        if (success) {
            onSuccess(tag, data);
        } else {
            onError(tag, data);
        }
        return success;
    }

    private String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads until read returns -1; a buffer of this size never makes read return 0.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // Decodes the whole reply as UTF-8 at once, so multi-byte characters split across
            // buffers stay intact.
            return out.toString(CHARSET);
        } finally {
            in.close();
        }
    }
}
