/*
 * Pile types with an index, an id and a label. The static map is keyed by id; index and id are
 * equal up to DROP and differ by three after it.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum PilingZonePileTypeEnum {
    NULL(0, 0, "未知"),
    CFG(1, 1, "液压管桩"),
    GRAVELPILE(2, 2, "碎石桩"),
    OTHER(3, 3, "其他"),
    DEEPPIEL(4, 4, "深大桩"),
    PHOTOVOLTAIC(5, 5, "光伏桩"),
    DROP(6, 6, "强夯"),
    LIMIESOIL(7, 10, "挤密桩"),
    ECCENTRIC(8, 11, "偏心轮夹杆锤"),
    CEMENTMIXING(9, 12, "水泥搅拌桩");

    /**
     * id is read only by the static map; index and value have getters.
     */
    private int index;
    private int id;
    private String value;

    private static HashMap<Integer, PilingZonePileTypeEnum> intToEnum = new HashMap<>();
    static {
        PilingZonePileTypeEnum[] pzptes = PilingZonePileTypeEnum.values();
        for (PilingZonePileTypeEnum typeEnum : pzptes) {
            intToEnum.put(typeEnum.id, typeEnum);
        }
    }

    public String getValue(){
        return value;
    }

    public  int getIndex(){
        return index;
    }

    PilingZonePileTypeEnum(int index, int id, String value) {
        this.index = index;
        this.id = id;
        this.value = value;
    }

    // looks up by id, not by index
    public static PilingZonePileTypeEnum fromInt(int index){
        // fromInt(12) yields CEMENTMIXING, while fromInt(9) yields NULL because no constant has id
        // 9.
        return intToEnum.containsKey(index) ? intToEnum.get(index) : NULL;
    }
}
