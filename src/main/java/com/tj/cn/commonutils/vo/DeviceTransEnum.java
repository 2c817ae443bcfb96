/*
 * Maps twelve transport codes, 0 through 11, to constants with labels. A static block fills the
 * code map once the constants exist, and fromInt and toArray both read from it.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum DeviceTransEnum {
    CLOSE(0 ,"关闭"),
    SerialPort(1,"串口"),
    TCP(2,"TCP"),
    TCPSERVER(3,"TCPSERVER"),
    UDP(4,"UDP"),
    MQTT(5,"MQTT天玺协议"),
    BlueTooth(6,"蓝牙"),
    File(7,"文件"),
    HTTP(8,"HTTP"),
    CAN(9,"CAN"),
    SDK(10,"SDK"),
    MQTT2(11,"MQTT裸协议");



    private static HashMap<Integer, DeviceTransEnum> maps = new HashMap<>();
    private int type;
    private String msg;
    public int getType() {
        return type;
    }
    public String getMsg(){return msg;}

    DeviceTransEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    /**
     * Unknown codes fall back to SerialPort, not CLOSE: fromInt(12) gives SerialPort, while
     * fromInt(0) gives CLOSE.
     */
    public static DeviceTransEnum fromInt(int type){
        DeviceTransEnum c = maps.get(type);
        if (c == null)
            c = SerialPort;
        return c;
    }

    static {
        DeviceTransEnum[] dtes = DeviceTransEnum.values();
        for (DeviceTransEnum c : dtes) {
            maps.put(c.type, c);
        }
    }

    /**
     * Reads keys 0 to length-1, so codes must stay contiguous from 0, or maps.get returns null
     * here.
     */
    public static String[] toArray(){
        int length = DeviceTransEnum.values().length;
        String[] value = new String[length];
        for (int i = 0; i < length; i++) {
            value[i] = maps.get(i).msg;
        }
        return value;
    }

}
