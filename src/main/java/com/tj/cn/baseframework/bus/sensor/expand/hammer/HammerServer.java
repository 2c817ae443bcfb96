/*
 * Sets up a hammer sensor server whose subject is a HammerSubject. Only CAN transport with
 * strategy 0 registers a device. That device is built from a shared ImpCan client, a
 * YFHammerParserCallback that turns three SQ values into a distance and forwards readings and
 * single states to the subject, a YFHammerStrategy wrapped around that callback, and a
 * HammerDevice keyed "TJS". Other transports and strategies register nothing. The constructor then
 * loads the length from ConfigUtil. The callback reads len on every reading, so a later
 * hammerThreshold call affects all readings from then on.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

@SuppressWarnings("unchecked")
public class HammerServer extends SensorServer<HammerObserver, HammerSubject> {
    private final static String TAG = HammerServer.class.getSimpleName();
    /**
     * Length used in the distance formula; 0 turns the formula off. It stays 0 until
     * hammerThreshold runs at the end of the constructor, which is after the device has been
     * registered.
     */
    private float len = 0.0f;

    public HammerServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans, int strategy) {
        super(sensorKey, new SubjectFactory<HammerSubject>() {
            @Override
            public HammerSubject create() {
                return new HammerSubject();
            }
        });

        switch (trans) {
            case CAN:
                switch (strategy) {
                    case 0:
                        // Set on the param before the param is handed to ImpCan.
                        param.setShared(true);
                        ImpCan client = new ImpCan("TJS", param);
                        ParserCallback callback = new YFHammerParserCallback() {
                            @Override
                            public void hammerNotify(int firstSQValue, int secondSQValue, int thirdSQValue, int voice, YFHammerState state) {
                                if (subject != null) {
                                    float dis = 0;
                                    // The distance is computed only when a length is configured
                                    // and the state is COMMON. Example: len 100 and values 50, 0,
                                    // 50 give v1 = v2 = 2, t0 = 50 and dis = 100. A first or third
                                    // value of 0 leaves the distance at 0.
                                    if (len != 0 && state == YFHammerState.COMMON && firstSQValue != 0 && thirdSQValue != 0) {
                                        float v1 = len / firstSQValue;
                                        float v2 = len / thirdSQValue;
                                        float t0 = (firstSQValue + (v2 * thirdSQValue + secondSQValue * v2 - firstSQValue * v1) / (v1 + v2));
                                        //交战点坐标
                                        dis = (t0 * v1);
                                    }
                                    // Observers receive the values first and the state second; dis
                                    // is 0 whenever the formula was skipped.
                                    subject.notifySQValue(firstSQValue, secondSQValue, thirdSQValue, voice, dis);
                                    subject.notifySQState(state);
                                }
                            }

                            @Override
                            public void hammerSingleState(int index, int state) {
                                // Passes index and state through unchanged.
                                subject.notifySingleState(index, state);
                            }

                        };
                        MultiSensorStrategy tjsStrategy = new YFHammerStrategy(callback);
                        HammerDevice device = new HammerDevice("TJS", client, tjsStrategy);
                        registerDevice(device);
                        break;

                    default:
                        break;
                }
            default:
                break;
        }
        hammerThreshold();
    }

    /**
     * Public so that callers can reload the length after the configuration changes; only readings
     * processed afterwards use the new value.
     */
    public void hammerThreshold() {
        len = ConfigUtil.getInstance().getTjsLen();
    }

    /**
     * Pushes fixed values to observers without any device or parsing, and only when a subject
     * exists.
     */
    public void test() {
        if (subject != null)
            subject.notifySQValue(100, 100, 100, 300, 0.2f);
    }
}
