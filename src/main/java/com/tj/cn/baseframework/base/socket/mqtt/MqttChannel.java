/*
 * Runs an MQTT connection over Paho as a TransChannel that logs in with credentials that TJKJSign
 * derives from product id, device name and device key. beforeConnect builds the client and the
 * connect options. process connects and raises onConnect or onConnectFail. send dispatches
 * publish, subscribe and unsubscribe requests carried in MqttWrapper objects. afterDisConnect
 * disconnects, closes and drops the client. Paho callbacks turn incoming messages, lost
 * connections and delivery acknowledgements into onReceive, onDisconnect and sendOk. MqttChannel2
 * also uses the static publish helper.
 */
package com.tj.cn.baseframework.base.socket.mqtt;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.tj.cn.baseframework.base.MqttWrapper;
import com.tj.cn.baseframework.base.ResponseMqttWrapper;
import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.base.socket.mqtt.sign.SignInfo;
import com.tj.cn.baseframework.base.socket.mqtt.sign.TJKJSign;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;

import java.nio.charset.Charset;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttChannel extends TransChannel {

    private static final String TAG = "MqttChannel";

    /**
     * Built in beforeConnect and set to null in afterDisConnect. send checks it for null, but
     * process calls connect on it directly, so beforeConnect must have built it first.
     */
    private MqttClient mqttClient;
    private MqttConnectOptions mqttConnectOptions;
    private MqttConnection connection;

    private String host;
    /**
     * QoS level read from the connection and used for every publish and subscribe from this
     * channel.
     */
    private int qos;

    public MqttChannel() {

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void beforeConnect(ConnectionParam connection) {
        try {
            // The parameter must be an MqttConnection. Any other type throws ClassCastException,
            // which the catch below only logs, and the client is left unbuilt.
            this.connection = (MqttConnection) connection;

            mqttConnectOptions = new MqttConnectOptions();
            host = getAddress();
            qos = this.connection.getQos();
            String productId = this.connection.getProductId();
            String deviceName = this.connection.getDeviceName();
            String devicePsk = this.connection.getDevicePsk();

            TJKJSign tjkjSign = new TJKJSign();
            // The signer turns the three device credentials into the client id, user name and
            // password used below.
            SignInfo signInfo = tjkjSign.sign(productId, deviceName, devicePsk);

            // MemoryPersistence keeps in-flight QoS 1 and 2 message state only in memory, so that
            // state does not survive a process restart.
            mqttClient = new MqttClient(host, signInfo.getClientid(), new MemoryPersistence());
            // The callback field initializer runs during construction, so the field is already set
            // when this line runs.
            mqttClient.setCallback(callback);

            // MQTT设置
            mqttConnectOptions.setAutomaticReconnect(false); //设置是否自动重连
            // With clean session off, the broker keeps the subscriptions and queued messages of
            // this client id across reconnects.
            mqttConnectOptions.setCleanSession(false); //设置是否清除缓存
            mqttConnectOptions.setUserName(signInfo.getUsername()); //设置用户名
            mqttConnectOptions.setPassword(signInfo.getPassword().toCharArray()); //设置密码
            // The timeout is 10 seconds and keep-alive is 50 seconds. Only 3 unacknowledged
            // publishes may be in flight; one more waits in publish() for a free slot.
            mqttConnectOptions.setConnectionTimeout(10); //设置超时时间
            mqttConnectOptions.setKeepAliveInterval(50); //设置心跳
            mqttConnectOptions.setMaxInflight(3);//发送帧最大数量

        } catch (Exception e) {
            // Failures in signing or in client creation are only logged here. If the client was
            // not built, the connect call in process throws, and the failure is reported through
            // onConnectFail.
            Log.e(TAG, "beforeConnect Exception:" + e.getMessage());
        }
    }

    private String getAddress() {
        String host = this.connection.getAddress();
        return "tcp://" + host;
    }

    @Override
    public void afterDisConnect() {
        try {
            if (mqttClient != null) {
                // disconnect has its own try block so that close still runs when disconnect
                // throws, for example on a client that never connected.
                try {
                    this.mqttClient.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "afterDisConnect disconnect:" + e.getMessage());
                }
                this.mqttClient.close();
                this.mqttClient = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "afterDisConnect:" + e.getMessage());
        } finally {
            // The finally block drops the reference even when close throws, so send becomes a
            // no-op afterwards.
            this.mqttClient = null;
        }
    }

    @Override
    public void process() {
        try {
            // Blocks for up to the connection timeout. onConnect() is raised only when connect
            // returns normally.
            mqttClient.connect(mqttConnectOptions);
            onConnect();
        } catch (Exception e) {
            Log.e(TAG, "process Exception:" + e.getMessage());
            onConnectFail();
        }
    }

    @Override
    public boolean isConnected() {
        if (mqttClient != null) {
            // Refreshes the cached flag from Paho on each call, so the base-class value follows
            // the live connection. With no client, the last cached value is returned.
            setConnected(this.mqttClient.isConnected());
        }
        return super.isConnected();
    }

    @Override
    public void send(Wrapper wrapper) {
        try {
            // Wrappers of any other type are ignored without logging.
            if (wrapper instanceof MqttWrapper) {
                MqttWrapper mqttWrapper = (MqttWrapper) wrapper;
                String topic = mqttWrapper.getTopic();
                String payLoad = mqttWrapper.getPayload();
                switch (wrapper.getMethod()) {
                    case WrapperMethod.MQTT_PUBLISH:
                        if (this.mqttClient != null) {
                            // The text is encoded as UTF-8, so a two-character string such as "温度"
                            // becomes 6 bytes.
                            byte[] data = payLoad.getBytes(Charset.forName("UTF-8"));
                            publish(this.mqttClient, topic, data, qos);
                        }
                        break;
                    case WrapperMethod.MQTT_SUBCRIBE:
                        if (this.mqttClient != null) {
                            // Subscribes with the same QoS as publishes. Messages on this topic
                            // arrive in messageArrived below.
                            this.mqttClient.subscribe(topic, qos);
                        }
                        break;
                    case WrapperMethod.MQTT_UNSUBCRIBE:
                        if (this.mqttClient != null) {
                            this.mqttClient.unsubscribe(topic);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Paho errors, including those rethrown by publish, and an interrupted wait are only
            // logged, and the caller gets no failure signal.
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Publishes without retain; while every in-flight slot is taken it waits for one, so the
     * message is not dropped.
     */
    static void publish(MqttClient client, String topic, byte[] data, int qos) throws MqttException, InterruptedException {
        while (true) {
            try {
                client.publish(topic, data, qos, false);
                return;
            } catch (MqttException e) {
                // A full in-flight window is retried every 20 ms with no upper bound, so the
                // calling thread blocks until a completed delivery frees one of the 3 slots. Any
                // other reason code is rethrown to send.
                if (e.getReasonCode() != MqttException.REASON_CODE_MAX_INFLIGHT) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
    }

    //MQTT回调
    private org.eclipse.paho.client.mqttv3.MqttCallback callback = new org.eclipse.paho.client.mqttv3.MqttCallback() {

        @Override
        public void connectionLost(Throwable cause) {
            System.out.println("MQTT断开连接-connectionLost");
            // Automatic reconnect is off, so Paho does not reconnect by itself, and onDisconnect
            // is the only signal that the link dropped.
            onDisconnect();
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            System.out.println("MQTT收到消息");
            Log.i(TAG, "MQTT收到消息");
            // Each message becomes a ResponseMqttWrapper with the topic as its tag and success set
            // to true. MqttParser.parserFrame accepts this form, and MqttServer uses the tag to
            // pick the callback for that topic.
            ResponseMqttWrapper wrapper = new ResponseMqttWrapper();
            wrapper.setTag(topic);
            wrapper.setData(message.getPayload());
            wrapper.setSuccess(true);
            onReceive(wrapper);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            System.out.println("MQTT发送成功");
            Log.i(TAG, "MQTT发送成功");
            // Paho calls this once per completed publish, so sendOk is raised once per delivered
            // message.
            sendOk();
        }
    };

}
