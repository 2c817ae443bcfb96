/*
 * Runs one inclination sensor over serial or CAN and turns decoded angles into subject
 * notifications. It picks the frame parser by transport and, for CAN, by the strategy number.
 * Every parser callback's nodeWork stores the raw angles in the fields and adds the zero offsets
 * dx and dy to X and Y. It then computes the slope value from the offset angles and sends all four
 * values to the subject. The offsets are loaded from ConfigUtil at the end of the constructor, and
 * clearZero writes new offsets derived from the last raw angles and reloads them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.base.CanWrapper;
import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class InclinationServer extends SensorServer<InclinationObserver, InclinationSubject> {

    private static final String TAG = "InclinationServer";

    /**
     * Last raw angles from the parser, before offsets; clearZero derives its offsets from X and Y.
     */
    private float angleX = 0.0f;
    private float angleY = 0.0f;
    private float angleZ = 0.0f;
    /**
     * Slope value from the most recent notification, recomputed by nodeWork and clearZero.
     */
    private float vertical = 0.0f;
    /**
     * Zero offsets added to raw X and Y before notification; Z gets no offset.
     */
    private float dx = 0.0f;
    private float dy = 0.0f;

    public InclinationServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans, int strategy) {
        super(sensorKey, new SubjectFactory<InclinationSubject>() {
            @Override
            public InclinationSubject create() {
                return new InclinationSubject();
            }
        });
        MultiSensorStrategy sensorStrategy = null;
        switch (trans) {
            case SerialPort:
                // Serial transport uses the PMTS485 parser, which only ever calls nodeWork, so
                // only nodeWork does anything in this callback.
                param.setShared(false);
                AbsCommunication client = new ImpSerialPort("INCLINATION", param);
                InclinationParserCallback callback = new InclinationParserCallback() {

                    @Override
                    public void nodePre(int nodeID) {

                    }

                    @Override
                    public void nodeHeart(int nodeID) {

                    }

                    @Override
                    public void nodeStart(int nodeID) {

                    }

                    @Override
                    public void nodeStop(int nodeID) {

                    }

                    @Override
                    public void nodeWork(int nodeID, float AngleX, float AngleY, float AngleZ) {
                        angleX = AngleX;
                        angleY = AngleY;
                        angleZ = AngleZ;
                        // The offsets apply after the raw values are saved, so angleX and angleY
                        // keep the uncorrected reading: raw X 2.5 with dx -2.5 is reported as 0.0.
                        AngleX = angleX + dx;
                        AngleY = angleY + dy;
                        AngleZ = angleZ;
                        vertical = vertical(AngleX, AngleY);
                        if (subject != null) {
                            subject.notifyAngle(AngleX, AngleY, AngleZ, vertical);
                        }
                    }
                };
                sensorStrategy = new PMTS485Inclination(callback);
                InclinationDevice device = new InclinationDevice("INCLINATION", client, sensorStrategy);
                registerDevice(device);
                break;
            case CAN:
                // client and callback are the variables declared in the SerialPort case, because
                // all cases share the switch block's scope.
                client = new ImpCan("INCLINATION", param);
                // The anonymous callbacks below capture this final copy, since client is
                // reassigned in the switch and so cannot be captured itself.
                final AbsCommunication finalClient = client;
                switch (strategy) {
                    // Strategy 0 uses the PMTS CAN parser, and the heartbeat and stop status codes
                    // it reports make this callback send a frame back to the node.
                    case 0:
                        callback = new InclinationParserCallback() {

                            @Override
                            public void nodePre(int nodeID) {
                                Log.d(getSensorKey(), "节点-" + nodeID + ":预操作状态");
                            }

                            @Override
                            public void nodeHeart(int nodeID) {
                                Log.d(getSensorKey(), "节点-" + nodeID + ":心跳");
                                int COBID = 0X000;
                                // Frame on CAN ID 0 with payload {0x01, nodeID}; node 3 gives the
                                // bytes 01 03.
                                byte[] buffer = {0x01, (byte) nodeID};
                                CanWrapper frame = new CanWrapper(WrapperMethod.CAN, COBID, buffer);
                                finalClient.write(frame);
                            }

                            @Override
                            public void nodeStart(int nodeID) {
                                Log.d(getSensorKey(), "节点-" + nodeID + ":工作状态");
                            }

                            @Override
                            public void nodeStop(int nodeID) {
                                Log.e(getSensorKey(), "节点-" + nodeID + ":停止状态");
                                int COBID = 0X000;
                                byte[] buffer = {0x01, (byte) nodeID};
                                CanWrapper frame = new CanWrapper(WrapperMethod.CAN, COBID, buffer);
                                if (finalClient != null) {
                                    finalClient.write(frame);
                                }
                            }

                            @Override
                            public void nodeWork(int nodeID, float AngleX, float AngleY, float AngleZ) {
                                angleX = AngleX;
                                angleY = AngleY;
                                angleZ = AngleZ;
                                AngleX = angleX + dx;
                                AngleY = angleY + dy;
                                AngleZ = angleZ;
                                // The slope uses the offset-corrected X and Y, not the raw fields.
                                vertical = vertical(AngleX, AngleY);
                                Log.e(getSensorKey(), "节点-" + nodeID + ":(" + AngleX + "," + AngleY + ")");
                                if (subject != null) {
                                    subject.notifyAngle(AngleX, AngleY, AngleZ, vertical);
                                }
                            }
                        };
                        sensorStrategy = new PMTSCANInclination(callback);
                        break;
                    // Strategy 1 uses the HDA436T parser, which only calls nodeWork, so the status
                    // callbacks here only log.
                    case 1:
                        callback = new InclinationParserCallback() {

                            @Override
                            public void nodePre(int nodeID) {
                                Log.d(getSensorKey(), "节点-" + nodeID + ":预操作状态");
                            }

                            @Override
                            public void nodeHeart(int nodeID) {
                                Log.d(getSensorKey(), "节点-" + nodeID + ":心跳");
                            }

                            @Override
                            public void nodeStart(int nodeID) {
                                Log.d(getSensorKey(), "节点-" + nodeID + ":工作状态");
                            }

                            @Override
                            public void nodeStop(int nodeID) {
                                Log.e(getSensorKey(), "节点-" + nodeID + ":停止状态");
                            }

                            @Override
                            public void nodeWork(int nodeID, float AngleX, float AngleY, float AngleZ) {
                                angleX = AngleX;
                                angleY = AngleY;
                                angleZ = AngleZ;
                                AngleX = angleX + dx;
                                AngleY = angleY + dy;
                                AngleZ = angleZ;
                                vertical = vertical(AngleX, AngleY);
                                Log.e(getSensorKey(), "节点-" + nodeID + ":(" + AngleX + "," + AngleY + ")");
                                if (subject != null) {
                                    subject.notifyAngle(AngleX, AngleY, AngleZ, vertical);
                                }
                            }
                        };
                        sensorStrategy = new HDA436TInclination(callback);
                        break;
                }

                // One device is registered for the CAN client, whichever strategy was chosen.
                device = new InclinationDevice("INCLINATION", client, sensorStrategy);
                registerDevice(device);
                break;
        }
        // Loads dx and dy from ConfigUtil; until this runs, both offsets are 0.
        inclinationThreshold();
    }

    /**
     * 从配置读取倾角偏移量
     */
    public void inclinationThreshold() {
        // Overwrites both offsets; angles that were already notified are not sent again.
        dx = ConfigUtil.getInstance().getAngleX();
        dy = ConfigUtil.getInstance().getAngleY();
    }

    /**
     * 清零
     */
    public void clearZero() {
        //将当前偏移量取反
        float dxX = angleX * -1;
        // Negating the raw angles makes raw plus offset exactly 0: raw X 1.2 gives offset -1.2, so
        // AngleX and AngleY below are 0 and vertical is 0.
        float dyY = angleY * -1;
        float AngleX = angleX + dxX;
        float AngleY = angleY + dyY;
        float AngleZ = angleZ;
        vertical = vertical(AngleX, AngleY);
        //保存当前取反的偏移量
        ConfigUtil.getInstance().setAngleX(String.valueOf(dxX));
        ConfigUtil.getInstance().setAngleY(String.valueOf(dyY));
        //用这个方法来刷新最新偏移量
        inclinationThreshold();
        // The zeroed angles are sent at once, with Z passed through unchanged.
        if (subject != null) {
            subject.notifyAngle(AngleX, AngleY, AngleZ, vertical);
        }
    }

    /**
     * y角度转坡比公式
     *
     * @param dltaX X交轴，Y角度
     * @param dltaY Y交轴,Z角度
     */
    private float vertical(float dltaX, float dltaY) {
        // Returns 100 times the square root of tan²X + tan²Y, with the angles taken as degrees: X
        // 45, Y 0 gives 100 × 1 = 100; X 0, Y 0 gives 0.
        return (float) (100 * Math.sqrt(
                Math.pow(Math.tan(Math.toRadians(dltaX)), 2)
                        + Math.pow(Math.tan(Math.toRadians(dltaY)), 2)));
    }
}
