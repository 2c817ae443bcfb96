/*
 * Pairs a request frame with a repeat flag. The SensorDevice heartbeat sends every registered
 * request on each tick and drops those whose flag is false after the first send.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.base.Wrapper;

public class RequestWrapper{
    private  boolean isRepeat;
    private Wrapper wrapper;
    public RequestWrapper(boolean isRepeat, Wrapper wrapper) {
        this.isRepeat = isRepeat;
        this.wrapper = wrapper;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }

    public void setWrapper(Wrapper wrapper) {
        this.wrapper = wrapper;
    }
}
