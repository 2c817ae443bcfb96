/*
 * Builds one ultrasonic sensor server: the constructor picks a CAN or serial-port client and a
 * decoding strategy, wraps them in an UltrasonicDevice and registers it. Each strategy hands
 * decoded readings to the callback built here. The callback adds a per-id calibration offset from
 * config, smooths the value through a per-id RecycleQueue and pushes it to the UltroasonicSubject.
 * Both caches are keyed by the id as a string and filled on the first reading for that id.
 * threashold() refreshes the offsets and filter sizes and drops the queues so they are rebuilt.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.utils.RecycleQueue;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UltrasonicComponent extends SensorServer<UltrasonicObserver,UltroasonicSubject> {
    private static final String TAG = "UltrasonicComponent";

    /**
     * Calibration offset per reading id, keyed by String.valueOf(id); an entry is added on the
     * first reading for that id and refreshed by threashold().
     */
    private ConcurrentHashMap<String,Float> map=new ConcurrentHashMap<>();
    /**
     * Smoothing queue per reading id, same keys as map; queues are created on demand with the
     * current filterPool and filterWindows, so emptying this map is how new sizes take effect.
     */
    private ConcurrentHashMap<String,RecycleQueue> filter=new ConcurrentHashMap<>();
    /**
     * Defaults only until the constructor's threashold() call replaces both sizes with configured
     * values.
     */
    private int filterWindows=3;
    private int filterPool=5;
    private int id=0;
    private int maxDev=1;


    /**
     * index picks the client key and, for sensorType 0, the id every reading is reported under;
     * sensorType picks the strategy class; trans picks CAN or serial port.
     */
    public UltrasonicComponent(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans,int index,int sensorType) {
        super(sensorKey, new SubjectFactory<UltroasonicSubject>() {
            @Override
            public UltroasonicSubject create() {
                return new UltroasonicSubject();
            }
        });
        // Runs before any reading arrives, so map and filter are still empty and only the filter
        // sizes are loaded here.
        threashold();

        // Index 0 uses "ULTRASONIC", any other index "ULTRASONIC2"; the key names both the client
        // and the device.
        String key=null;
        if(index==0)
        {
            key="ULTRASONIC";
        }
        else{
            key="ULTRASONIC2";
        }
        ParserCallback callback= new UltrasonicCallback() {
            @Override
            public void notifyUltrasonic(int id, float ultrasonic, UltrasonicState state) {
                // For sensorType 0 the strategy's id is replaced by this component's index, so all
                // its readings share one calibration and one filter entry.
                if(sensorType==0)
                    id=index;


                if(subject!=null )
                {
                    {
                        // calibration offset per device, read once from config
                        float threashold=0;
                        // Example: for id 1 the key "ultrasonicCalibration1" is read with default
                        // "0"; a config value of "0.5" adds 0.5 to every later reading of id 1
                        // until threashold() reloads it. A non-numeric value makes
                        // Float.parseFloat throw.
                        if(!map.containsKey(String.valueOf(id)))
                        {
                            String thread_key="ultrasonicCalibration"+id;
                            float value= Float.parseFloat(ConfigUtil.getInstance().getValue(thread_key,"0"));
                            map.put(String.valueOf(id),value);
                        }
                        threashold+=map.get(String.valueOf(id));


                        RecycleQueue queue=filter.get(String.valueOf(id));
                        if(queue==null)
                        {
                            queue=new RecycleQueue(filterPool,filterWindows);
                            filter.put(String.valueOf(id),queue);

                        }
                        float filter_ultrasonic=(float)queue.autoFilter(ultrasonic);
                        // When autoFilter yields exactly 0 the raw reading is used instead.
                        // Example: raw 38.0, filtered 0, offset 0.5 gives 38.5; filtered 37.8
                        // gives 38.3.
                        float compensation_ultrasonic=(filter_ultrasonic!=0?filter_ultrasonic:ultrasonic)+threashold;

                        subject.notifyUltrasonic(id, compensation_ultrasonic, state);
                        Log.d(TAG,id+":"+compensation_ultrasonic);

                        // Every state goes out through notifyUltrasonic, but only COMMON readings
                        // also go through notifyUltrasonicValue.
                        if(state==UltrasonicState.COMMON)
                            subject.notifyUltrasonicValue(id, compensation_ultrasonic);
                    }

                }

            }
        };
        switch (trans)
        {
            case CAN:
            {
                param.setShared(true);
                AbsCommunication client=new ImpCan(key,param);
                MultiSensorStrategy multiSensorStrategy=null;
                // On CAN, sensorType 0 decodes 0x2A7 and 0x332 frames, 1 the Jlsz byte protocol,
                // and any other value the per-index 0x2A7/0x2AB frames, so a device is registered
                // in each case.
                if(sensorType==0)
                    multiSensorStrategy=new UltrasonicStrategy(index,key,callback);
                else if(sensorType==1)
                    multiSensorStrategy=new UltrasonicStrategy4Jlsz(index,key,callback);
                else
                    multiSensorStrategy=new UltrasonicStrategy4Control(index,key,callback);


                SensorDevice device=new UltrasonicDevice(key,client,multiSensorStrategy);
                registerDevice(device);
            }
            break;
            case SerialPort:
            {
                AbsCommunication client=new ImpSerialPort(key,param);
                // On a serial port only sensorType 0 and 1 get a strategy; for any other value
                // multiSensorStrategy stays null and no device is registered.
                MultiSensorStrategy multiSensorStrategy=null;
                if(sensorType==0)
                    multiSensorStrategy=new UltrasonicStrategy4Serial(index,key,callback);
                else if(sensorType==1)
                    multiSensorStrategy=new UltrasonicStrategy4Jlsz(index,key,callback);

                if(multiSensorStrategy!=null)
                {
                    SensorDevice device=new UltrasonicDevice(key,client,multiSensorStrategy);
                    registerDevice(device);
                }

            }
            break;
        }

    }

    /**
     * Reloads the offset of every id already in map, then the filter sizes, then removes every
     * queue so the callback recreates them at the new sizes; this discards the smoothing history
     * of all ids.
     */
    public void threashold()
    {
        for(Map.Entry<String,Float> entry: map.entrySet())
        {
            String key="ultrasonicCalibration"+entry.getKey();
            float value= Float.parseFloat(ConfigUtil.getInstance().getValue(key,"0"));
            entry.setValue(value);

        }
        filterWindows=ConfigUtil.getInstance().getUltrasonicFilterWindows();
        filterPool=ConfigUtil.getInstance().getUltrasonicFilterPool();

        // ConcurrentHashMap holds no null values, so this loop removes every queue.
        Iterator<RecycleQueue> iterator=filter.values().iterator();

        while (iterator.hasNext())
        {
            RecycleQueue value= iterator.next();
            if( value!=null)
            {
                iterator.remove();
            }
        }
    }

    private void test() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true)
                {
                    try
                    {
                        if(id<=maxDev)
                        {
                            if(subject!=null )
                            {
                                float threashold=0;
                                if(!map.containsKey(String.valueOf(id)))
                                {
                                    String thread_key="ultrasonicCalibration"+id;
                                    float value= Float.parseFloat(ConfigUtil.getInstance().getValue(thread_key,"0"));
                                    map.put(String.valueOf(id),value);
                                }
                                threashold+=map.get(String.valueOf(id));

                                float ultrasonic=(float) (id+(Math.random()*10));

                                if(!filter.containsKey(String.valueOf(id)))
                                {
                                    filter.put(String.valueOf(id),new RecycleQueue(filterPool,filterWindows));

                                }
                                float filter_ultrasonic=(float)filter.get(String.valueOf(id)).autoFilter(ultrasonic);
                                float compensation_ultrasonic=filter_ultrasonic+threashold;

                                subject.notifyUltrasonic(id, compensation_ultrasonic, UltrasonicState.COMMON);

                                subject.notifyUltrasonicValue(id, compensation_ultrasonic);
                            }

                            id++;
                        }
                        else
                        {
                            id=0;
                        }
                        Thread.sleep(1000);

                    }
                    catch (Exception ex)
                    {
                        Log.e(TAG,""+ex.getMessage());
                    }

                }
            }
        }).start();

    }

}
