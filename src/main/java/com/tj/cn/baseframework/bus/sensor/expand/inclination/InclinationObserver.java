package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 倾角观察者, 空实现, 子类重写
 */
public class InclinationObserver implements Observer {
    /*修正后的X/Y/Z角度(度)和坡比(%)*/
    public void notifyAngle(float angleX, float angleY, float angleZ, float verticality) {
    }
}
