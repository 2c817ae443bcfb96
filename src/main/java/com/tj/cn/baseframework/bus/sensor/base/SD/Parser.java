/*
 * Concrete MultiSensorStrategy that only passes the manufacturer name to its parent constructor.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 通用解析器：不做分帧，收到的数据整体作为一帧并接受（CAN初始化设备使用）
 */
public class Parser extends MultiSensorStrategy {

    public Parser(String manufacture) {
        super(manufacture);
    }
}
