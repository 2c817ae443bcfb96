/*
 * Base observer whose empty ownerTrackNotify does nothing unless a subclass overrides it.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.SysTrack;

public class ProcessTrackObserver {
    public void ownerTrackNotify(SysTrack data) {
    }
}
