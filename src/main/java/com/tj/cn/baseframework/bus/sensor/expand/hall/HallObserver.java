package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 霍尔传感器观察者, 空实现, 子类重写
 */
public class HallObserver implements Observer {
    /*speed 每分钟转速, direction 设备上报的方向*/
    public void notifyHall(int speed, int direction) {
    }
}
