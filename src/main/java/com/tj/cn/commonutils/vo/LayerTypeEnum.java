/*
 * Three layer types with codes 0 to 2 and a label. A static map keyed by code backs fromInt,
 * toArray returns the labels in code order, and toString gives the label.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum LayerTypeEnum {
    Upper(0,"表面层"),Middle(1,"下面层"),Base(2,"上基层");

    LayerTypeEnum(int type, String info) {
        this.type = type;
        this.info = info;
    }

    private int type;
    private String info;

    static HashMap<Integer, LayerTypeEnum> hashMap = new HashMap<>();
    static {
        LayerTypeEnum[] ltes = LayerTypeEnum.values();
        for (LayerTypeEnum layerTypeEnum : ltes) {
            hashMap.put(layerTypeEnum.type, layerTypeEnum);
        }
    }

    /**
     * Returns null for any code other than 0, 1 or 2.
     */
    public static LayerTypeEnum fromInt(int value){
        return hashMap.get(value);
    }

    public static String[] toArray() {
        int length = LayerTypeEnum.values().length;
        String[] ants = new String[length];
        for (int i = 0; i < length; i++) {
            // Holds only while the codes run 0..n-1 with no gaps, matching the loop index.
            ants[i] = hashMap.get(i).info;
        }
        return ants;
    }

    @Override
    public String toString(){
        return info;
    }

}
