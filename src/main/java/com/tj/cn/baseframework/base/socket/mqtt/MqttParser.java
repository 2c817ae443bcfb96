/*
 * Turns received ResponseMqttWrapper frames into calls on its MqttCallback. The wrapper's success
 * flag chooses onSuccess or onError, and the topic tag and raw payload are passed on.
 */
package com.tj.cn.baseframework.base.socket.mqtt;

import com.tj.cn.baseframework.base.ResponseMqttWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;

public class MqttParser extends MultiSensorStrategy {

    public MqttParser(String sensorKey, MqttCallback callback) {
        super(sensorKey, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean state = false;
        if (wrapper instanceof ResponseMqttWrapper) {
            ResponseMqttWrapper mqttWrapper = (ResponseMqttWrapper)wrapper;
            String tag = mqttWrapper.getTag();
            // The callback given to the constructor must be an MqttCallback, and MqttServer passes
            // one.
            MqttCallback mqttCallback = (MqttCallback) (this.getCallback());
            if (mqttCallback != null) {
                byte[] data = mqttWrapper.getData();
                if (mqttWrapper.isSuccess()) {
                    mqttCallback.onSuccess(tag, data);
                } else {
                    mqttCallback.onError(tag, data);
                }
            }
            // Returns true for any ResponseMqttWrapper, even with no callback set. Any other
            // wrapper type returns false.
            state = true;
        }
        return state;
    }
}
