package com.tj.cn.baseframework.bus.sensor.expand.sixents;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * SixentsSubject的观察者类型, 没有自己的成员
 */
public class SixentsObserver implements Observer {
}
