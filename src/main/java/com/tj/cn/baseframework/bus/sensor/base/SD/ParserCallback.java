package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 协议解析结果回调的标记接口，各传感器的回调接口继承它
 */
public interface ParserCallback {
}
