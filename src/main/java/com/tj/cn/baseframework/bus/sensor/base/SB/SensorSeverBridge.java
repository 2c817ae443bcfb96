/*
 * Abstract link that carries data from one sensor service to another. SensorNode calls the bind
 * methods when a service matching an end of the key is present, and the unbind methods when that
 * service leaves.
 */
package com.tj.cn.baseframework.bus.sensor.base.SB;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

/**
 * 服务之间的数据桥接，key 由 Generator.encodeBridges(源, 目的) 生成
 * 源服务或目的服务注册时由 SensorNode 绑定对应的一端，解除注册时解除
 */
public abstract class SensorSeverBridge {
    private String key;

    public SensorSeverBridge(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public abstract void bindSrcObserver(SensorServer src);

    public abstract void bindDstObserver(SensorServer dst);

    public abstract void unBindSrcObserver(SensorServer src);

    public abstract void unBindDstObserver(SensorServer dst);
}
