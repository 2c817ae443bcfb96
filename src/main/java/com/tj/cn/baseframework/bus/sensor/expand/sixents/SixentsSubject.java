package com.tj.cn.baseframework.bus.sensor.expand.sixents;

import com.tj.cn.baseframework.bus.base.Subject;

/**
 * SixentsServer的SubjectFactory创建的主题类型, 没有自己的成员
 */
public class SixentsSubject extends Subject<SixentsObserver> {
}
