/*
 * Publishes shaft speed and direction from a hall sensor on a serial port. The constructor wires a
 * callback into XYKJ07M18HallStrategy. For each parsed frame the callback forwards the raw speed
 * when block is 0. Otherwise it derives revolutions per minute from the time between readings in
 * the same direction, tracked by preTimestamp, preDirection and stopCount. block is read from
 * ConfigUtil at the end of the constructor and can be reloaded with hallThreshold. No device is
 * registered for any transport other than SerialPort.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class HallServer extends SensorServer<HallObserver,HallSubject>{
    private XYKJ07M18HallDevice device;
    private int block;// 每圈的霍尔触发次数

    /**
     * Time in milliseconds of the reading that starts the next measured interval.
     */
    private long preTimestamp;
    /**
     * Last direction state: 0 for stopped, 1, or 2 for any other direction value.
     */
    private int preDirection;

    /**
     * Number of consecutive direction 0 readings.
     */
    private int stopCount;
    private static final int MAX_STOP = 5;

    public void hallThreshold(){
        block = ConfigUtil.getInstance().getHallBlock();
    }

    public HallServer(@NonNull String key, ConnectionParam param,DeviceTransEnum devicetrans){
        super(key,new SubjectFactory<HallSubject>(){
            @Override
            public HallSubject create(){
                return new HallSubject();
            }
        });

        preTimestamp = 0;
        preDirection = 0;

        stopCount = 0;
        block = 0;

        if(devicetrans == DeviceTransEnum.SerialPort){
            HallParserCallback callback = new HallParserCallback(){
                @Override
                public void hallCallback(int speed, int direction){
                    // Speed stays 0 unless it is passed through or computed below.
                    int desSpeed = 0;
                    // With block 0 the sensor's own speed value is forwarded unchanged.
                    if(block==0){
                        desSpeed = speed;
                    }else{
                        if(preDirection==0){
                            // Each direction 0 reading counts toward a stop. The sixth in a row
                            // (stopCount above MAX_STOP) resets to state 0; earlier ones only move
                            // preTimestamp forward. Either way the reported speed is 0.
                            if(direction==0){
                                stopCount++;
                                if(stopCount>MAX_STOP){
                                    stopCount=0;
                                    desSpeed = 0;
                                    preDirection = 0;
                                }else{
                                    preTimestamp = System.currentTimeMillis();
                                }
                            }else if(direction==1){
                                desSpeed = 0;
                                stopCount=0;
                                preDirection = 1;
                            }else{
                                desSpeed = 0;
                                stopCount=0;
                                preDirection=2;
                            }
                        }else if(preDirection==1){
                            if(direction==0){
                                stopCount++;
                                if(stopCount>MAX_STOP){
                                    stopCount=0;
                                    desSpeed = 0;
                                    preDirection = 0;
                                }else{
                                    preTimestamp = System.currentTimeMillis();
                                }
                            }else if(direction==1){
                                stopCount=0;
                                long curTimestamp = System.currentTimeMillis();
                                // Seconds since the previous reading, taken as the time for one of
                                // block pulses per turn. For example, block 4 and 250 ms give 60 /
                                // (4 * 0.25) = 60 rpm, truncated to int.
                                float rotate = 0.001f*(curTimestamp-preTimestamp);
                                float speedOfMinute = 60.0f/(block*rotate);
                                desSpeed = (int)(speedOfMinute);
                                preTimestamp = curTimestamp;
                            }else{
                                desSpeed = 0;
                                stopCount=0;
                                preDirection=2;
                            }
                        }else{
                            if(direction==0){
                                stopCount++;
                                if(stopCount>MAX_STOP){
                                    stopCount=0;
                                    desSpeed = 0;
                                    preDirection = 0;
                                }else{
                                    preTimestamp = System.currentTimeMillis();
                                }
                            }else if(direction==1){
                                desSpeed = 0;
                                stopCount=0;
                                preDirection = 1;
                            }else{
                                stopCount=0;
                                long curTimestamp = System.currentTimeMillis();
                                float rotate = 0.001f*(curTimestamp-preTimestamp);
                                float speedOfMinute = 60.0f/(block*rotate);
                                desSpeed = (int)(speedOfMinute);
                                preTimestamp = curTimestamp;
                            }
                        }
                    }

                    // The raw direction is published along with the computed speed.
                    if(null != subject){
                        subject.notifyHall(desSpeed,direction);
                    }
                }
            };

            XYKJ07M18HallStrategy strategy = new XYKJ07M18HallStrategy("HALL", callback);
            ImpSerialPort client = new ImpSerialPort("HALL",param);

            device = new XYKJ07M18HallDevice("HALL", client,strategy);
            registerDevice(device);
        }

        // XYKJ07M18霍尔传感器转速门限
        hallThreshold();
    }
}
