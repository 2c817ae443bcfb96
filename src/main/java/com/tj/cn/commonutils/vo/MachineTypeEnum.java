/*
 * Machine types carry both an index and a separate code. The lookup map is keyed by code, so
 * int2Mode translates codes, while getValues and getIndex follow index order.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum MachineTypeEnum {
    NULL(0, 0, "未知"),
    CFG(1, 1, "液压管桩"),
    GRAVEL(2, 2, "碎石桩"),
    OTHER(3, 3, "其他"),
    DEEPPIEL(4, 4, "深大桩"),
    PHOTOVOLTAIC(5, 5, "光伏桩"),
    DROPMACH(6, 6, "强夯机"),
    /**
     * Codes skip from 6 to 10 here, so index and code differ from this constant on: LIMIESOIL has
     * index 7 but code 10.
     */
    LIMIESOIL(7, 10, "挤密桩"),
    ECCENTRIC(8, 11, "偏心轮夹杆锤"),
    ROTARYDRILLRIG(9, 12, "旋挖钻"),
    CEMENTMIXING(10, 13, "水泥搅拌桩");

    MachineTypeEnum(int index, int code, String name) {
        this.index = index;
        this.code = code;
        this.name = name;
    }

    private int index;
    private int code;
    private String name;

    private static HashMap<Integer, MachineTypeEnum> mMap = new HashMap<>();

    static {
        MachineTypeEnum[] mtes = MachineTypeEnum.values();
        for (MachineTypeEnum mode : mtes) {
            mMap.put(mode.code, mode);
        }
    }

    public int getIndex() {
        return index;
    }

    public int getCode() {
        return code;
    }


    /**
     * int2Mode(10) gives LIMIESOIL, while int2Mode(7) gives NULL because 7 is an index, not a
     * code.
     */
    public static MachineTypeEnum int2Mode(int mode) {
        return mMap.containsKey(mode) ? mMap.get(mode) : NULL;
    }

    public String getName() {
        return name;
    }

    public static String[] getValues(){
        return new String[]{NULL.name,CFG.name,GRAVEL.name,OTHER.name,DEEPPIEL.name,PHOTOVOLTAIC.name,DROPMACH.name,LIMIESOIL.name,ECCENTRIC.name,
        ROTARYDRILLRIG.name,CEMENTMIXING.name};
    }

    @Override
    public String toString(){
        return name;
    }
}
