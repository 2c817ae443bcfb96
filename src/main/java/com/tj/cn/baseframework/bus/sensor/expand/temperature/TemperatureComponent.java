/*
 * Builds a temperature sensor server. It picks a TCP-server or serial-port link, wraps one of two
 * strategies in a TemperatureDevice and registers it. Its callback smooths each reading with a
 * per-id RecycleQueue, scales it by a configured calibration factor and publishes it through
 * TemperatureSubject. threashold() reloads settings and, when the configured min and max are both
 * non-zero, runs a thread that publishes random readings for ids 1 to 3. That thread and the
 * callback share the calibration cache and the filter queues.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.utils.RecycleQueue;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TemperatureComponent extends SensorServer<TemperatureObserver, TemperatureSubject> {

    private static final String TAG = "TemperatureComponent";
    private volatile boolean isUse;
    private Thread generator;
    private float max;
    private float min;
	/**
	 * Caches the calibration factor per sensor id, filled on first reading and refreshed by
	 * threashold().
	 */
	private ConcurrentHashMap<Integer, Float> map = new ConcurrentHashMap<>();
    /**
     * Holds one filter queue per id, keyed by the id as a string. The device callback and the
     * generator thread share the same queue for an id.
     */
    private ConcurrentHashMap<String,RecycleQueue> filter =new ConcurrentHashMap<>();
	/**
	 * These defaults are replaced from ConfigUtil when threashold() runs in the constructor.
	 */
	private int filterWindows = 3;
	private int filterPool =5;
    public TemperatureComponent(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans, int type, int maxCount) {
        super(sensorKey, new SubjectFactory<TemperatureSubject>() {
            @Override
            public TemperatureSubject create() {
                return new TemperatureSubject();
            }
        });
        // Field initializers have already run at this point, so map and filter exist before
        // threashold() touches them.
        threashold();
        // 创建AbsCommunication对象,以便子类设备使用该对象通信
        AbsCommunication client = null;
        // Any other transport leaves client null, and then no strategy or device is registered.
        switch (trans) {
            case TCPSERVER:
                client = new ImpTcpServer("TEMPERATURE", param);
                break;
            case SerialPort:
                client = new ImpSerialPort("TEMPERATURE", param);
                break;
            default:
                break;
        }
        if (client != null) {
            TemperatureCallback callback = new TemperatureCallback() {
                @Override
                public void notifyTemperature(int id, float value) {
                    if (subject != null) {
                        float threshold =1;
						// A queue is created lazily with the current pool and window sizes.
						RecycleQueue queue = filter.get(String.valueOf(id));
						if(queue == null){
							queue = new RecycleQueue(filterPool,filterWindows);
							filter.put(String.valueOf(id),queue);
						}
						float  filter_temperature = (float)queue.autoFilter(value);
						// A filtered result of exactly 0 is treated as no result, and the raw
						// value is kept.
						if(filter_temperature!=0) value=filter_temperature;
						// The calibration key defaults to "1" when it is unset. For example, raw
						// 25.0 with a stored 1.02 publishes 25.5.
						if(!map.containsKey(id)){
							String key = "temperatureCalibrationS"+id;
							float keyValue = Float.parseFloat(ConfigUtil.getInstance().getValue(key,"1"));
							map.put(id,keyValue);
						}
						threshold =threshold *   map.get(id);
                        float real = value * threshold;
                        subject.notifyTemperature(id, real);
                    }
                }
            };

            // 根据type 动态注册设备管理器和对应的设备策略【ABSD01A:0；FST600_400:1】
            switch (type) {
                // Type 0 selects ABSD01AStrategy and type 1 selects FST600_400Strategy. Any other
                // value registers nothing.
                case 0:
                    MultiSensorStrategy absdStrategy = new ABSD01AStrategy("TEMPERATURE", maxCount, callback);
                    SensorDevice absdDevice = new TemperatureDevice("TEMPERATURE", client, absdStrategy);
                    registerDevice(absdDevice);
                    break;
                case 1:
                    MultiSensorStrategy fstStrategy = new FST600_400Strategy("TEMPERATURE", maxCount, callback);
                    SensorDevice fstDevice = new TemperatureDevice("TEMPERATURE", client, fstStrategy);
                    registerDevice(fstDevice);
                default:
                    break;
            }
        }
    }

    /**
     * Reloads cached calibrations (defaulting to 1, as on first read), filter sizes and min/max. Every filter
     * queue is dropped so it is rebuilt with the new sizes.
     */
    public void threashold() {
        for (Map.Entry<Integer, Float> entry : map.entrySet()) {
            String key = "temperatureCalibrationS"+entry.getKey();
            float value = Float.parseFloat( ConfigUtil.getInstance().getValue(key,"1"));
            entry.setValue(value);
        }
		filterWindows = ConfigUtil.getInstance().getTemperatureFilterWindows();
		filterPool = ConfigUtil.getInstance().getTemperatureFilterPool();
		Iterator<RecycleQueue> it = filter.values().iterator();
		while (it.hasNext()){
			RecycleQueue r =  it.next();
			if(r !=null){
				it.remove();
			}
		}

        String strMin = ConfigUtil.getInstance().getTemperatureMin();
        String strMax = ConfigUtil.getInstance().getTemperatureMax();
        min = Float.parseFloat(strMin);
        max = Float.parseFloat(strMax);
        // A min or max of 0 disables the generator; otherwise a generator thread is started if
        // none is running.
        if (min == 0||max==0){
            // Setting isUse to true ends a running generator loop at its next check.
            isUse = true;
        }else{
            isUse = false;
            // This check avoids starting a second generator while one is still alive.
            if (generator == null || !generator.isAlive()) {
                test();
            }
        }
    }
    private int id = 1;
    private int maxDev = 3;
    private void test(){
        generator = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isUse) {
                    try {
                        // The id counts 1, 2, 3 and then resets to 1. The reset pass only sleeps,
                        // so each id is published once every four seconds.
                        if (id <= maxDev) {
                            if (subject != null) {
                                float threshold =1;
                                // The value is uniform in [min, max), for example min 20 and max
                                // 30 giving a value from 20 up to but not including 30.
                                float    value =  (float)Math.random() * (max-min) +min;
                                RecycleQueue queue = filter.get(String.valueOf(id));
                                if(queue == null){
                                    queue = new RecycleQueue(filterPool,filterWindows);
                                    filter.put(String.valueOf(id),queue);
                                }
                                float	  filter_temperature = (float)queue.autoFilter(value);
                                if(filter_temperature!=0) value=filter_temperature;
                                float keyValue;
                                if(!map.containsKey(id)){
                                    String key = "temperatureCalibrationS"+id;
                                    // An uncached id uses a default of "0" and is not cached. The
                                    // factor is added rather than multiplied, so 25.0 with factor
                                    // 0 publishes 25.0.
                                    keyValue = Float.parseFloat( ConfigUtil.getInstance().getValue(key,"0"));
                                }else{
                                    keyValue = map.get(id);
                                }
                                threshold =threshold *   keyValue;
                                float real =  value + threshold;
                                subject.notifyTemperature(id, real);
                            }
                            id++;
                        }else{
                            id =1;
                        }
                        Thread.sleep(1000);
                    }catch (Exception ex){
                        // Any exception, including an interrupt during sleep, is only logged, and
                        // the loop continues while isUse is false.
                        Log.e(TAG,""+ex.getMessage());
                    }
                }
            }
        });
        generator.start();
    }
}
