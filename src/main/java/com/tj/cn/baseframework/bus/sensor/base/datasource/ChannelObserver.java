/*
 * Base listener for channel events whose methods all do nothing, so a subscriber such as the one
 * in AbsCommunication overrides only the events it needs; ChannelSubject calls these methods on
 * its observers.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 设备监听
 */
public class ChannelObserver implements Observer {

    public void sendOk() {
    }

    public void sendFail() {
    }

    /**
     * 连接失败
     */
    public void onConnectFail() {

    }

    /**
     * 连接成功
     */
    public void onConnect() {

    }

    /**
     * 连接断开
     */
    public void onDisconnect() {

    }

    /**
     * 主动检测连接失败 连接断开导致连接失败
     */
    public void onConnectFailed() {

    }

    /**
     * 收到数据流
     *
     * @param buffer  数据流
     */
    public void onReceive(Wrapper buffer) {
    }

    /**
     * 抛出内部错误
     *
     * @param info 错误
     */
    public void onError(String info) {
    }

}
