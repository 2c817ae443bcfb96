/*
 * Builds one sensor device for the transport chosen by trans and registers it with the base
 * server, so that parsed readings reach a TjsSubject. Each branch pairs a communication client
 * with a parsing strategy and an anonymous TjsParserCallback. That callback's tjsNotify and
 * stateNotify forward to subject and do nothing while subject is null. The CAN branch uses
 * TJSCanStrategy. The serial, TCP client and TCP server branches use TjsStrategy, whose request
 * calls are written back through device so that its key handshake reaches the sensor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.base.ByteWrapper;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.TjsMessageType;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.TjsParserCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class TjsServer extends SensorServer<TjsObserver, TjsSubject> {
    private static final String TAG = TjsServer.class.getSimpleName();

    /**
     * Set by the chosen branch; stays null in the default case and, outside CAN, whenever type is
     * not 0.
     */
    private TJSDevice device;

    public TjsServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans, int type) {
        // The factory supplies TjsSubject instances to the base class; the callbacks below only
        // read the inherited subject field and check it for null before use.
        super(sensorKey, new SubjectFactory<TjsSubject>() {
            @Override
            public TjsSubject create() {
                return new TjsSubject();
            }
        });
        switch (trans) {
            case CAN: {
                // The parameters are marked shared before ImpCan is constructed from them.
                param.setShared(true);
                ImpCan client = new ImpCan("TJS", param);
                ParserCallback callback = new TjsParserCallback() {
                    // TJSCanStrategy only calls tjsNotify and stateNotify, so this branch has no
                    // requests to write back.
                    @Override
                    public void request(byte[] requestData) {

                    }

                    @Override
                    public void tjsNotify(float fre, float amp, float vcv, float acc) {
                        if (subject != null)
                            subject.notifyTJSValue(fre, amp, vcv, acc);
                    }

                    @Override
                    public void stateNotify(TjsMessageType state) {
                        if (subject != null)
                            subject.notifyTJSState(state);
                    }
                };
                // Unlike the other branches, the CAN device is registered whatever the value of
                // type.
                MultiSensorStrategy sqStrategy = new TJSCanStrategy(callback);
                device = new TJSDevice("TJS", client, sqStrategy);
                registerDevice(device);
            }
            break;
            case SerialPort: {
                AbsCommunication client = new ImpSerialPort("TJS", param);
                TjsParserCallback callback = new TjsParserCallback() {
                    @Override
                    public void request(byte[] requestData) {
                        // device is read when a request arrives, not when the callback is built,
                        // so the null check covers any call made before the assignment below.
                        if (type == 0 && device != null) {
                            ByteWrapper wrapper = new ByteWrapper();
                            wrapper.setBytes(requestData);
                            // Writes the strategy's GetKey and GetData commands through the same
                            // device whose frames are being parsed.
                            device.asynWrite(wrapper);
                        }
                    }

                    @Override
                    public void tjsNotify(float fre, float amp, float vcv, float acc) {
                        // Only the serial branch logs each vcv value before forwarding it.
                        Log.d(TAG, "vcv:" + vcv);
                        if (subject != null)
                            subject.notifyTJSValue(fre, amp, vcv, acc);
                    }

                    @Override
                    public void stateNotify(TjsMessageType state) {
                        if (subject != null)
                            subject.notifyTJSState(state);
                    }
                };
                // For any type other than 0 no strategy or device is built, so nothing is
                // registered and device stays null.
                if (type == 0) {
                    // Address 1 is passed to the base strategy; the TCP and TCP server branches
                    // use the same strategy class and address.
                    MultiSensorStrategy tjsStrategy = new TjsStrategy(1, callback);
                    device = new TJSDevice("TJS", client, tjsStrategy);
                    registerDevice(device);
                }
            }
            break;
            case TCP: {
                // Same wiring as the serial branch, except that the sensor is reached as a TCP
                // client.
                AbsCommunication client = new ImpTcpClient("TJS", param);
                TjsParserCallback callback = new TjsParserCallback() {
                    @Override
                    public void request(byte[] requestData) {
                        if (type == 0 && device != null) {
                            ByteWrapper wrapper = new ByteWrapper();
                            wrapper.setBytes(requestData);
                            device.asynWrite(wrapper);
                        }
                    }

                    @Override
                    public void tjsNotify(float fre, float amp, float vcv, float acc) {
                        if (subject != null)
                            subject.notifyTJSValue(fre, amp, vcv, acc);
                    }

                    @Override
                    public void stateNotify(TjsMessageType state) {
                        if (subject != null)
                            subject.notifyTJSState(state);
                    }
                };
                if (type == 0) {
                    MultiSensorStrategy tjsStrategy = new TjsStrategy(1, callback);
                    device = new TJSDevice("TJS", client, tjsStrategy);
                    registerDevice(device);
                }
            }
            break;
            case TCPSERVER: {
                // Same wiring again, with the link opened through ImpTcpServer.
                AbsCommunication client = new ImpTcpServer("TJS", param);

                TjsParserCallback callback = new TjsParserCallback() {
                    @Override
                    public void request(byte[] requestData) {
                        if (type == 0 && device != null) {
                            ByteWrapper wrapper = new ByteWrapper();
                            wrapper.setBytes(requestData);
                            device.asynWrite(wrapper);
                        }
                    }

                    @Override
                    public void tjsNotify(float fre, float amp, float vcv, float acc) {
                        if (subject != null)
                            subject.notifyTJSValue(fre, amp, vcv, acc);
                    }

                    @Override
                    public void stateNotify(TjsMessageType state) {
                        if (subject != null)
                            subject.notifyTJSState(state);
                    }
                };
                if (type == 0) {
                    MultiSensorStrategy tjsStrategy = new TjsStrategy(1, callback);
                    device = new TJSDevice("TJS", client, tjsStrategy);
                    registerDevice(device);
                }
            }
            break;
            // Any other transport leaves the server with no registered device.
            default:
                break;
        }
    }
}
