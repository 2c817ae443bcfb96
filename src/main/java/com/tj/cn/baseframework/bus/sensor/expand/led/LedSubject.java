/*
 * Subject type for LedObserver, created by LedServer's factory; it adds no members to Subject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.led;

import com.tj.cn.baseframework.bus.base.Subject;

public class LedSubject extends Subject<LedObserver> {
}
