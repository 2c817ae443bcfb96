package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 编码器观察者, 方法均为空实现, 子类只重写需要的
 */
public class EncoderObserver implements Observer {
    /*编码器计数值*/
    public void notifyEncoder(int encoder) {
    }

    /*由计数换算的长度*/
    public void notifyLength(float length) {
    }
}
