package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * hammer包TjsStrategy的解析回调, 与tjs包的同名回调相同, 共用同一个TjsMessageType
 */
public interface TjsParserCallback extends ParserCallback {
    /*需要发给传感器的请求帧*/
    void request(byte[] requestData);

    void tjsNotify(float fre, float amp, float vcv, float acc);

    void stateNotify(TjsMessageType state);
}
