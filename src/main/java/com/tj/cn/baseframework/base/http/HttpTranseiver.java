/*
 * Base for HTTP clients. Subclasses implement the request methods and report each outcome through
 * onSuccess or onError, which wrap the tag and text in a ResponseWrapper and hand it to the
 * registered callback.
 */
package com.tj.cn.baseframework.base.http;

import com.tj.cn.baseframework.base.ResponseWrapper;

import java.util.Map;

public abstract class HttpTranseiver {

    private TransceiverCallback callback;

    public void setCallback(TransceiverCallback callback) {
        this.callback = callback;
    }

    public TransceiverCallback getCallback() {
        return callback;
    }

    public abstract void get(String tag, String url, Map<String, String> param);

    public abstract void post(String tag, String url, Map<String, String> param);

    public abstract void postJson(String tag, String url, String jsonStr);

    public abstract boolean postBlock(String tag, String url, Map<String, String> param);

    public abstract boolean getBlock(String tag, String url, Map<String, String> param);
    public abstract boolean get4PostBlock(String tag, String url, Map<String, String> param);

    public abstract void postJsonBlock(String tag, String url, String jsonStr);

    public void onSuccess(String tag, String data) {
        ResponseWrapper wrapper = new ResponseWrapper();
        wrapper.setSuccess(true);
        wrapper.setData(data);
        wrapper.setTag(tag);
        TransceiverCallback callback = getCallback();
        // If no callback has been set, the result is dropped.
        if (callback != null) {
            callback.onSuccess(wrapper);
        }
    }

    /**
     * The error message travels in the data field with success set to false, so receivers must
     * check the flag before reading it as a response body.
     */
    public void onError(String tag, String errorMsg) {
        ResponseWrapper wrapper = new ResponseWrapper();
        wrapper.setSuccess(false);
        wrapper.setData(errorMsg);
        wrapper.setTag(tag);
        TransceiverCallback callback = getCallback();
        if (callback != null) {
            callback.onError(wrapper);
        }
    }
}
