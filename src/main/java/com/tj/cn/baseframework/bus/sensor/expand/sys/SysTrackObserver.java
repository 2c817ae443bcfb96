/*
 * Callbacks an observer implements to hear of sys connection, disconnection and position events
 * sent by SysTrackSubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 类描述:开放给外部与服务通信的接口，用于高层与底层交互
 */

public interface SysTrackObserver extends Observer {
    void sysConnectOk(double startX, double startY);

    void sysDisconnectOk();

    void notifySysPosition(String deviceId, int deviceType, float angle, double x, double y);

}
