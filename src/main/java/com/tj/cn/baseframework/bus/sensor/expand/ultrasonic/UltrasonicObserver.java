package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 超声波观察者, 两个方法都由子类重写
 */
public class UltrasonicObserver implements Observer {
    /*每个读数, 任何状态*/
    public void notifyUltrasonic(int id, float ultrasonic, UltrasonicState state) {
    }

    /*只有状态正常(COMMON)的读数*/
    public void notifyUltrasonicValue(int id, float ultrasonic) {
    }
}
