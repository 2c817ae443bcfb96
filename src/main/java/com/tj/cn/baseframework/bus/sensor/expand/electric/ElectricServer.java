/*
 * Sets up a current sensor on a serial port and turns each reading into observer notifications.
 * The parser callback multiplies the reading by scale and always publishes both the raw and the
 * scaled values. It counts readings above the work threshold in weldCount, and on the sixth such
 * reading it resets the count and publishes a work event. The constructor loads the thresholds
 * from ConfigUtil, and electricThreshold reloads them. test runs the same path with a fixed value.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.concurrent.atomic.AtomicInteger;

public class ElectricServer extends SensorServer<ElectricObserver, ElectricSubject> {

    /**
     * weldCount must exceed this value, so six readings above the threshold trigger one work
     * event. The readings need not be consecutive, because nothing resets the count when a reading
     * falls below the threshold.
     */
    private final static int MAXERROR = 5;
    /**
     * These defaults hold only until electricThreshold runs at the end of the constructor.
     */
    private float scale = 1;
    private float work = 0;
    private ElectricDevice electricDevice;
    private AtomicInteger weldCount = new AtomicInteger(0);

    public ElectricServer(@NonNull String sensorKey,
                          ConnectionParam connectionParam,
                          DeviceTransEnum transType) {
        super(sensorKey, new SubjectFactory<ElectricSubject>() {
            @Override
            public ElectricSubject create() {
                return new ElectricSubject();
            }
        });

        // Only SerialPort registers a device; any other transport leaves electricDevice null.
        switch (transType) {
            case SerialPort:
                connectionParam.setShared(false);
                AbsCommunication client = new ImpSerialPort("ELECTRIC", connectionParam);
                ElectricParserCallback callback = new ElectricParserCallback() {
                    @Override
                    public void electricNotify(float value) {
                        if(subject != null){
                            float scaleValue = value * scale;
                            subject.notifyElectric(value,scaleValue);
                            // A work value of 0 or less turns work events off. Example: scale 2,
                            // work 100 and a reading of 60 give 120, which counts toward
                            // weldCount.
                            if(work > 0 && scaleValue > work){
                                if(weldCount.incrementAndGet() > MAXERROR){
                                    weldCount.set(0);
                                    subject.notifyElectricWork(scaleValue);
                                }
                            }
                        }
                    }
                };
                ElectricStrategy strategy = new ElectricStrategy("ELECTRIC",callback);
                electricDevice = new ElectricDevice("ELECTRIC",client,strategy);
                registerDevice(electricDevice);
                break;
        }

        // Float.parseFloat throws on a null or non-numeric config value, which aborts
        // construction.
        electricThreshold();
    }

    public void electricThreshold() {
        this.scale = Float.parseFloat(ConfigUtil.getInstance().getElectricScale());
        this.work = Float.parseFloat(ConfigUtil.getInstance().getElectricWork());
    }

    /**
     * Pushes a fixed reading of 80 through the same scaling and counting as the serial callback.
     */
    public void test() {
        float value = 80;
        if(subject != null){
            float scaleValue = value * scale;
            subject.notifyElectric(value,scaleValue);
            if(work > 0 && scaleValue > work){
                if(weldCount.incrementAndGet() > MAXERROR){
                    weldCount.set(0);
                    subject.notifyElectricWork(scaleValue);
                }
            }
        }
    }

}
