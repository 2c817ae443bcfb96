/*
 * Lists the serial device paths found by SerialPortFinder and offers a fixed list of baud-rate
 * strings. The private helpers return the position of a name in either list and fall back to 0
 * when the name is absent, which cannot be told apart from a match at index 0.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.serialport.SerialPortFinder;

// 串口设备和波特率的统一管理
public  class SerialDeviceUtil {
    private static final String[] baudrate = {
            "9600",
            "19200",
            "38400",
            "115200",
            "57600",
    };
    public static String[] getDevice(){
        return new SerialPortFinder().getAllDevices();
    }

    /**
     * Scans a fresh device list on every call; on duplicate names the first match wins.
     */
    private static int getAppDeviceNames(String name){
        int index=0;
        String[] devicenames=getDevice();
        for (int i=0; i < devicenames.length;i++){
            if (name.equals(devicenames[i])){
                index=i;
                break;
            }
        }
        return index;
    }

    private static int getStringArray(String name){
        int countIndex = 0;
        for (int i=0;i<baudrate.length;i++){
            if (name.equals(baudrate[i])){
                countIndex=i;
                break;
            }
        }
        return countIndex;
    }

    public static String[] getBaudrate(){
        return baudrate;
    }

}
