/*
 * Turns each sys event into an ObserverNotify handed to notifySubject, whose notify calls the
 * matching SysTrackObserver method. The parameters are final so the anonymous notifier can capture
 * them, and the values are passed on unchanged.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class SysTrackSubject extends Subject<SysTrackObserver> {

    /**
     * 与sys连接成功
     */
    public void notifySysConnectOk(final double startX, final double startY) {
        // Called from SysServer when a Heart frame arrives, with the start coordinates decoded
        // from it.
        notifySubject(new ObserverNotify<SysTrackObserver>() {
            @Override
            public void notify(SysTrackObserver observer) {
                observer.sysConnectOk(startX, startY);
            }
        });
    }

    /**
     * 与sys断开连接
     */
    public void notifySysDisconnectOk() {
        notifySubject(new ObserverNotify<SysTrackObserver>() {
            @Override
            public void notify(SysTrackObserver observer) {
                observer.sysDisconnectOk();
            }
        });
    }

    /**
     * 发送sys 心跳包
     */
    public void notifySysPosition(final String deviceId, final int deviceType, final float angle, final double x, final double y) {
        notifySubject(new ObserverNotify<SysTrackObserver>() {
            @Override
            public void notify(SysTrackObserver observer) {
                observer.notifySysPosition(deviceId, deviceType, angle, x, y);
            }
        });
    }

}
