/*
 * Offers two lookups by index with different fallbacks: fromInt scans values() and falls back to
 * Subgrade, while fromType reads the static map and falls back to UNKOWN.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum DamCompactionTypeEnum {
    Subgrade(0,"路基"),
    Dam(1, "大坝"),
    UNKOWN(99,"未知");

    DamCompactionTypeEnum(int index, String value) {
        this.index = index;
        this.value = value;
    }
    public int index;
    public String value;

    public String getValue() {
        return value;
    }

    static HashMap<Integer, DamCompactionTypeEnum> hashMap = new HashMap<>();
    static {
        DamCompactionTypeEnum[] dctes = DamCompactionTypeEnum.values();
        for (DamCompactionTypeEnum compactionTypeEnum : dctes) {
            hashMap.put(compactionTypeEnum.index, compactionTypeEnum);
        }
    }

    /**
     * fromInt(99) finds UNKOWN in the scan, but fromInt(5) returns Subgrade.
     */
    public static DamCompactionTypeEnum fromInt(int index){
        for (DamCompactionTypeEnum dcte : DamCompactionTypeEnum.values()) {
            if (dcte.index == index)
                return dcte;
        }
        return Subgrade;
    }

    /**
     * Lists only the Subgrade and Dam labels and leaves UNKOWN out.
     */
    public static String[] getValues(){
        return new String[]{Subgrade.value, Dam.value};
    }

    public static DamCompactionTypeEnum fromType(int value){
        // fromType(5) returns UNKOWN, whereas fromInt(5) returns Subgrade.
        return hashMap.containsKey(value) ? hashMap.get(value) : UNKOWN;
    }
}
