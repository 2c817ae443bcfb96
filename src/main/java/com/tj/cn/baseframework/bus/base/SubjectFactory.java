/*
 * Produces the subject that a SensorServer keeps when it is built with a factory.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 主体工厂, 传感服务用它创建自己的主体
 */
public interface SubjectFactory<S> {

    S create();
}
