/*
 * Parser callback whose two methods deliver decoded acceleration figures and the parser's frame
 * state.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * HVS232L解析回调: 加速度, 最大频率, 最大加速度; 每帧之后报告Data状态
 */
public interface HVS232LParserCallback extends ParserCallback {
    void accNotify(float acc, float maxFre, float maxAcc);

    void stateNotify(TjsMessageType state);
}
