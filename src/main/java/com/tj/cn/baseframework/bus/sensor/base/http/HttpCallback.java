package com.tj.cn.baseframework.bus.sensor.base.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Both pairs do nothing, so subclasses override only the ones they need: the tagged pair is used
 * by the parser, the untagged pair by the caller of HttpServer.request.
 */
public class HttpCallback implements ParserCallback {

    public void onSuccess(String tag, String data) {

    }

    public void onError(String tag, String data) {

    }

    public void onSuccess(String data) {

    }

    public void onError(String data) {

    }
}
