/*
 * Pairs two compaction types with the codes 1 and 2 and a label. A static map keyed by code serves
 * fromType, and toString and getValues expose the labels.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum CompactionTypeEnum {

    Aquifer(1,"水稳"),
    Asphalt(2, "沥青");

    CompactionTypeEnum(int type, String info) {
        this.type = type;
        this.info = info;
    }

    private int type;
    private String info;

    public String getInfo() {
        return info;
    }

    static HashMap<Integer, CompactionTypeEnum> hashMap = new HashMap<>();
    static {
        CompactionTypeEnum[] ctes = CompactionTypeEnum.values();
        for (CompactionTypeEnum compactionTypeEnum : ctes) {
            hashMap.put(compactionTypeEnum.type, compactionTypeEnum);
        }
    }

    /**
     * Returns null for any code without a constant, such as 0 or 3, so callers must check the
     * result.
     */
    public static CompactionTypeEnum fromType(int value){
        return hashMap.get(value);
    }

    @Override
    public String toString(){
        return info;
    }

    public static String[] getValues(){
        return new String[]{Aquifer.info, Asphalt.info};
    }
}
