/*
 * Three layer types with a code, a label and a min/target/max depth triple. A static map keyed by
 * code backs fromInt, toArray lists the labels in code order, and toString returns the label.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum SwLayerTypeEnum {
    /**
     * All three layers use the same triple, 26.8 / 28.1 / 29.4, so the target sits 1.3 from each
     * bound and the depth getters cannot tell the layers apart.
     */
    UP(0,"底基层", 26.8f, 28.1f, 29.4f),
    DOWN(1,"下基层", 26.8f, 28.1f, 29.4f),
    BASE(2,"上其他", 26.8f, 28.1f, 29.4f);

    SwLayerTypeEnum(int type, String info, float minDepth, float targetDepth, float maxDepth) {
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

    static HashMap<Integer, SwLayerTypeEnum> hashMap = new HashMap<>();
    static {
        for (SwLayerTypeEnum lqLayerTypeEnum : SwLayerTypeEnum.values()) {
            hashMap.put(lqLayerTypeEnum.type, lqLayerTypeEnum);
        }
    }

    /**
     * Returns null for codes outside 0 to 2.
     */
    public static SwLayerTypeEnum fromInt(int value){
        return hashMap.get(value);
    }

    public static String[] toArray() {
        int length = SwLayerTypeEnum.values().length;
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
