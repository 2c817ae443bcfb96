/*
 * Three layer types, each holding a code, a label and a min/target/max depth triple. A static map
 * keyed by code backs fromInt, and toArray and toString expose the labels.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum LqLayerTypeEnum {
    /**
     * Each target sits 0.6 from both bounds, and neighbouring layers share a bound: Upper's max of
     * 5.4 is Middle's min, and Middle's max of 6.6 is Base's min.
     */
    Upper(0,"上面层", 4.2f, 4.8f, 5.4f),Middle(1,"中面层", 5.4f, 6.0f, 6.6f),Base(2,"下面层", 6.6f, 7.2f, 7.8f);

    LqLayerTypeEnum(int type, String info, float minDepth, float targetDepth, float maxDepth) {
        this.type = type;
        this.info = info;
        this.minDepth = minDepth;
        this.targetDepth = targetDepth;
        this.maxDepth = maxDepth;
    }

    private int type;
    private String info;
    private float minDepth;
    private float targetDepth;
    private float maxDepth;

    public float getMinDepth() {
        return minDepth;
    }

    public float getTargetDepth() {
        return targetDepth;
    }

    public float getMaxDepth() {
        return maxDepth;
    }

    static HashMap<Integer, LqLayerTypeEnum> hashMap = new HashMap<>();
    static {
        for (LqLayerTypeEnum lqLayerTypeEnum : LqLayerTypeEnum.values()) {
            hashMap.put(lqLayerTypeEnum.type, lqLayerTypeEnum);
        }
    }

    /**
     * Returns null for codes outside 0 to 2.
     */
    public static LqLayerTypeEnum fromInt(int value){
        return hashMap.get(value);
    }

    public static String[] toArray() {
        int length = LqLayerTypeEnum.values().length;
        String[] ants = new String[length];
        for (int i = 0; i < length; i++) {
            ants[i] = hashMap.get(i).info;
        }
        return ants;
    }

    @Override
    public String toString(){
        return info;
    }

}
