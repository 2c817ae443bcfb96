/*
 * Sets up one MQTT device for a sensor key and offers publish, subscribe and unsubscribe on it.
 * The constructor builds a callback that, for each parsed message, first calls the per-topic
 * callback stored by subcribe and then notifies the MqttSubject observers. It wraps that callback
 * in an MqttParser and registers an MqttDevice whose client is ImpMqttClient or ImpMqttClient2,
 * depending on the transport. Every request is wrapped and handed to the device with blockWrite.
 * checkDevice compares the address and credentials with those of an older server.
 */
package com.tj.cn.baseframework.base.socket.mqtt;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.base.MqttWrapper;
import com.tj.cn.baseframework.base.MqttWrapper2;
import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.concurrent.ConcurrentHashMap;

public class MqttServer extends SensorServer<MqttObserver, MqttSubject> {

    private final String TAG = "MqttServer";

    private MqttDevice device;

    private ConnectionParam connection;

    /**
     * Maps a topic to the callback registered with subcribe. Lookup is an exact string match
     * against the message topic, so a wildcard subscription such as a/# finds no entry for a
     * message on a/b.
     */
    private ConcurrentHashMap<String, MqttCallback> callbackMap;

    public MqttServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<MqttSubject>() {
            @Override
            public MqttSubject create() {
                return new MqttSubject();
            }
        });
        callbackMap = new ConcurrentHashMap<>();
        this.connection = connection;
        MqttCallback realCallback = new MqttCallback() {
            @Override
            public void onSuccess(String tag, byte[] data) {
                // The payload is logged in hex before dispatch, so every success is logged even
                // when no callback is registered for the topic.
                String content = ByteUtils.bytesToHex(data);
                Log.d(TAG,tag+":"+content);
                // A topic with no registered callback still reaches the subject observers below.
                MqttCallback mqttCallback = callbackMap.get(tag);
                if (mqttCallback != null) {
                    mqttCallback.onSuccess(tag, data);
                }
                if (subject != null) {
                    // Observers receive only the tag, not the payload.
                    subject.onSuccess(tag);
                }
            }

            @Override
            public void onError(String tag, byte[] buff) {
                MqttCallback mqttCallback = callbackMap.get(tag);
                if (mqttCallback != null) {
                    mqttCallback.onError(tag, buff);
                }
                if (subject != null) {
                    subject.onError(tag);
                }
            }
        };
        // One parser serves the server. It handles only ResponseMqttWrapper frames, which is what
        // both channels build for incoming messages.
        MqttParser parser = new MqttParser(sensorKey, realCallback);

        // MQTT selects the signed-login MqttChannel and MQTT2 the plain-login MqttChannel2. The
        // connection must match, MqttConnection or MqttConnection2, because each channel casts it.
        // Any other transport value registers no device.
        switch (trans) {
            case MQTT: {
                ImpMqttClient client = new ImpMqttClient(sensorKey, connection);
                this.device = new MqttDevice(sensorKey, client, parser);
                this.registerDevice(this.device);
                break;
            }
            case MQTT2: {
                ImpMqttClient2 client = new ImpMqttClient2(sensorKey, connection);
                this.device = new MqttDevice(sensorKey, client, parser);
                this.registerDevice(this.device);
            }
        }
    }

    /**
     * Text payloads go out as MqttWrapper, and the channel encodes them as UTF-8.
     */
    public void publish(String topic, String data) {
        MqttWrapper wrapper = new MqttWrapper(WrapperMethod.MQTT_PUBLISH);
        wrapper.setTopic(topic);
        wrapper.setPayload(data);
        this.device.blockWrite(wrapper);
    }
    /**
     * Byte payloads go out as MqttWrapper2, which MqttChannel2 publishes without encoding.
     */
    public void publish(String topic, byte[] data) {
        MqttWrapper2 wrapper = new MqttWrapper2(WrapperMethod.MQTT_PUBLISH);
        wrapper.setTopic(topic);
        wrapper.setPayload(data);
        this.device.blockWrite(wrapper);
    }

    public void subcribe(String topic, MqttCallback callback) {
        // The callback is stored before the subscribe request is written, so a message that
        // arrives right after subscribing already finds it. Subscribing to the same topic again
        // replaces the earlier callback.
        callbackMap.put(topic, callback);
        MqttWrapper wrapper = new MqttWrapper(WrapperMethod.MQTT_SUBCRIBE);
        wrapper.setTopic(topic);
        this.device.blockWrite(wrapper);
    }

    public void unSubcribe(String topic) {
        // The callback is removed first, so messages still arriving on the topic reach only the
        // subject observers.
        callbackMap.remove(topic);
        MqttWrapper wrapper = new MqttWrapper(WrapperMethod.MQTT_UNSUBCRIBE);
        wrapper.setTopic(topic);
        this.device.blockWrite(wrapper);
    }

    @Override
    public boolean checkDevice(SensorServer oldServer) {
        // oldServer must be an MqttServer. The result is true when the broker address or any of
        // the three credentials differs.
        MqttServer server = (MqttServer) oldServer;
        ConnectionParam oldConnection = server.connection;
        // For example, the same address with a changed password returns true, and identical
        // address and credentials return false.
        return !oldConnection.getAddress().equals(this.connection.getAddress())
                || !credentials(oldConnection).equals(credentials(this.connection));
    }

    /**
     * 接入凭据: 签名接入为产品id/设备名/设备密钥, 用户名密码接入为用户名/密码/客户端id
     */
    private static String credentials(ConnectionParam connection) {
        if (connection instanceof MqttConnection2) {
            MqttConnection2 plain = (MqttConnection2) connection;
            // Newline separators keep the fields apart, so user "ab" with password "c" does not
            // match user "a" with password "bc".
            return plain.getUsername() + "\n" + plain.getPassword() + "\n" + plain.getClientid();
        }
        // Any other ConnectionParam is treated as a signed MqttConnection, and a type that is
        // neither throws ClassCastException.
        MqttConnection signed = (MqttConnection) connection;
        return signed.getProductId() + "\n" + signed.getDeviceName() + "\n" + signed.getDevicePsk();
    }
}
