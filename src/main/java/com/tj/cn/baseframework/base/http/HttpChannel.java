/*
 * Carries HTTP requests for the TransChannel framework. beforeConnect stores the connection
 * parameters. process creates the transceiver once, routes its success, error and disconnect
 * callbacks to this channel, then reports onConnect. send turns an HttpWrapper into the matching
 * transceiver call, with the address prefixed to its path. send uses the transceiver and
 * connection without null checks, so beforeConnect and process must have run first.
 */
package com.tj.cn.baseframework.base.http;

import com.tj.cn.baseframework.base.HttpWrapper;
import com.tj.cn.baseframework.base.ResponseWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.Map;

public class HttpChannel extends TransChannel {

    private HttpTranseiver transeiver;
    private ConnectionParam connection;

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        this.connection = connectionParam;
    }

    @Override
    public void afterDisConnect() {
    }

    @Override
    public void process() {
        if (transeiver == null) {
            transeiver = TransceiverFactory.create();
            transeiver.setCallback(new TransceiverCallback() {

                // Success and error both go to onReceive; the receiver tells them apart by the
                // ResponseWrapper's success flag, which HttpTranseiver sets.
                @Override
                public void onSuccess(ResponseWrapper data) {
                    HttpChannel.this.onReceive(data);
                }

                @Override
                public void onError(ResponseWrapper data) {
                    HttpChannel.this.onReceive(data);
                }

                @Override
                public void onDisconnect() {
                    HttpChannel.this.onDisconnect();
                }
            });
            onConnect();
        }
    }

    @Override
    public void send(Wrapper msg) {
        HttpWrapper httpWrapper = (HttpWrapper) msg;
        // The wrapper's hash code becomes the request tag; HttpTranseiver copies the tag into each
        // ResponseWrapper it reports.
        String tag = String.valueOf(msg.hashCode());
        String url = httpWrapper.getUrl();
        Map<String, String> param = httpWrapper.getMap();
        switch (msg.getMethod()) {
            case WrapperMethod.HTTP_GET:
                String getUrl = getUrl(url);
                transeiver.get(tag, getUrl, param);
                break;
            case WrapperMethod.HTTP_POST:
                String postUrl = getUrl(url);
                transeiver.post(tag, postUrl, param);
                break;
            case WrapperMethod.HTTP_POSTJSON:
                String postJsonUrl = getUrl(url);
                LogToFile.e("Urls:", "请求地址:" + postJsonUrl);
                // The JSON body comes from the map's "JSON" entry, and it is sent through
                // postJsonBlock rather than postJson.
                String jsonStr = param.get("JSON");
                transeiver.postJsonBlock(tag, postJsonUrl, jsonStr);
                break;
            case WrapperMethod.HTTP_POSTBLOCK:
                String postBlockUrl = getUrl(url);
                transeiver.postBlock(tag, postBlockUrl, param);
                break;
            case WrapperMethod.HTTP_GETBLOCK:
                String getBlockUrl = getUrl(url);
                transeiver.getBlock(tag, getBlockUrl, param);
                break;
            case WrapperMethod.HTTP_GET4POSTBLOCK:
                String get4PostUrl = getUrl(url);
                transeiver.get4PostBlock(tag, get4PostUrl, param);
                break;
            // Any other method code, including the CAN and MQTT ones, is ignored.
            default:
                break;
        }
    }

    /**
     * Joins with no separator: address "A" and path "/basic/layer/layerListAll" give
     * "A/basic/layer/layerListAll".
     */
    private String getUrl(String url) {
        return connection.getAddress() + url;
    }
}
