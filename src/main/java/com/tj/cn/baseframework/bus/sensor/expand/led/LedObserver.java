/*
 * Observer type paired with LedSubject; it implements Observer and adds no members.
 */
package com.tj.cn.baseframework.bus.sensor.expand.led;

import com.tj.cn.baseframework.bus.base.Observer;

public class LedObserver implements Observer {
}
