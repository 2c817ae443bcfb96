package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * YF夯锤解析回调
 */
public interface YFHammerParserCallback extends ParserCallback {
    /*三个接近值, 第四个值(声音), 状态*/
    void hammerNotify(int firstSQValue, int secondSQValue, int thirdSQValue, int voice, YFHammerState state);

    /*单个传感器状态: index 类型(1或2), state 状态值*/
    void hammerSingleState(int index, int state);
}
