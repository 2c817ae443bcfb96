/*
 * Callback TcpSysParser uses for decoded frames: notifySysHeart for POSTION content and
 * notifySysMileage for Heart start coordinates.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * 类描述:解析数据以后的回调函数类型
 */

public interface TcpSysParserCallback extends ParserCallback {

    public void notifySysHeart(String deviceId, int state, int deviceType, float angle, double x, double y);

    public void notifySysMileage(double startX, double startY);

}
