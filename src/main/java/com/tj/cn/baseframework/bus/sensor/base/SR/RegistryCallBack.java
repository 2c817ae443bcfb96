/*
 * Result callback for SensorNode register and unRegister, given the service key or an error text.
 */
package com.tj.cn.baseframework.bus.sensor.base.SR;

/**
 * 注册/解除注册的结果回调
 */
public interface RegistryCallBack {
    void onSuccess(String str);

    void onError(String error);
}
