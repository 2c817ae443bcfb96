/*
 * Parser callback that delivers each probe reading with its id and decoded UltrasonicState.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * 超声波解析回调: 探头编号, 读数, 状态
 */
public interface UltrasonicCallback extends ParserCallback {
    void notifyUltrasonic(int id, float ultrasonic, UltrasonicState state);
}
