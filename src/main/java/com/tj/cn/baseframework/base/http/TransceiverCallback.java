/*
 * Receives HTTP results: a successful or failed response, or loss of the connection.
 */
package com.tj.cn.baseframework.base.http;

import com.tj.cn.baseframework.base.ResponseWrapper;

/**
 * http收发器回调
 */
public interface TransceiverCallback {

    void onSuccess(ResponseWrapper data);

    void onError(ResponseWrapper data);

    void onDisconnect();
}
