/*
 * Observer whose empty onSuccess and onError hooks receive the topic tag that MqttSubject passes
 * on.
 */
package com.tj.cn.baseframework.base.socket.mqtt;

import com.tj.cn.baseframework.bus.base.Observer;

public class MqttObserver implements Observer {

    public void onSuccess(String tag) {

    }

    public void onError(String tag) {

    }

}
