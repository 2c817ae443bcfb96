/*
 * Declares one signing operation that turns an instance ID, product key and device secret into a
 * SignInfo.
 */
package com.tj.cn.baseframework.base.socket.mqtt.sign;

public interface ISign {

    SignInfo sign(String instanceId, String productKey, String deviceSecret);

}
