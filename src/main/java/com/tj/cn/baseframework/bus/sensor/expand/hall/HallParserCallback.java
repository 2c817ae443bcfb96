/*
 * Parser callback that delivers each decoded hall reading as speed and direction integers.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * 霍尔传感器解析回调: 转速和方向
 */
public interface HallParserCallback extends ParserCallback {
    void hallCallback(int speed, int direction);
}
