/*
 * Parser callback that carries outgoing request frames one way and decoded TJS measurements and
 * states the other way.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * TJS解析回调, hammer包与tjs包的TjsStrategy共用
 */
public interface TjsParserCallback extends ParserCallback {
    /*需要发给传感器的请求帧(获取密钥/获取数据)*/
    void request(byte[] requestData);

    /*频率, 振幅, VCV, 加速度*/
    void tjsNotify(float fre, float amp, float vcv, float acc);

    /**
     * Reports the parser's current message state.
     */
    void stateNotify(TjsMessageType state);
}
