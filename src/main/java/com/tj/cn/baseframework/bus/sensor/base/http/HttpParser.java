/*
 * Turns response frames from an HTTP device into callback calls. The tag and data of a
 * ResponseWrapper go to the HttpCallback given to the constructor, as onSuccess when the response
 * reports success and as onError otherwise.
 */
package com.tj.cn.baseframework.bus.sensor.base.http;

import com.tj.cn.baseframework.base.ResponseWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;

public class HttpParser extends MultiSensorStrategy {

    public HttpParser(String sensorKey, HttpCallback  callback) {
        super(sensorKey, callback);
    }


    @Override
    public boolean parserFrame(Wrapper frame) {
        // Returns true for any ResponseWrapper, even when no callback is set, so the frame counts
        // as handled. Any other frame type returns false and fires no callback.
        boolean re = false;
        if(frame instanceof ResponseWrapper){
            ResponseWrapper wrapperResult= (ResponseWrapper) frame;
            String tag=wrapperResult.getTag();
            HttpCallback htCallback=(HttpCallback)getCallback();
            if(htCallback!=null) {
                String data=wrapperResult.getData();
                if(wrapperResult.isSuccess()){
                    htCallback.onSuccess(tag,data);
                }else {
                    htCallback.onError(tag,data);
                }
            }
            re=true;
        }
        return  re;
    }
}
