/*
 * Observer base with empty default methods, so listeners override only the notifications they
 * need.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.Observer;

public class MouldObserver implements Observer{

    public void mouldTrackNotify(MouldTrack data) {
    }

    public void mouldBeanNotify(Bean bean) {
    }
}
