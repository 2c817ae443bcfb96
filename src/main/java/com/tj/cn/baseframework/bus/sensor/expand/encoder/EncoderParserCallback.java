/*
 * Parser callback through which each decoded encoder count arrives as an int.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * 编码器解析回调: 编码器计数值
 */
public interface EncoderParserCallback extends ParserCallback {
    void encoderNotify(int encoder);
}
