/*
 * Maps integer codes 0 to 2 to three constants, each with a label. A static block fills a
 * code-to-constant map once the constants exist; fromInt reads that map and toArray lists the
 * labels in code order.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum CanTransEnum {
    CLOSE(0 ,"关闭"),
    CANYCH(1,"CANYCH"),
    CANCP(2,"CANCP");

    private static HashMap<Integer, CanTransEnum> maps = new HashMap<>();
    private int type;
    private String msg;
    public int getType() {
        return type;
    }
    public String getMsg(){return msg;}

    CanTransEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    /**
     * Any code missing from the map, such as 5 or -1, yields CLOSE rather than null.
     */
    public static CanTransEnum fromInt(int type){
        CanTransEnum c = maps.get(type);
        if (c == null)
            c = CLOSE;
        return c;
    }

    static {
        CanTransEnum[] ctes = CanTransEnum.values();
        for (CanTransEnum c : ctes) {
            maps.put(c.type, c);
        }
    }

    public static String[] toArray(){
        int length = CanTransEnum.values().length;
        String[] value = new String[length];
        for (int i = 0; i < length; i++) {
            value[i] = maps.get(i).msg;
        }
        return value;
    }

}
