/*
 * Holds the main antenna's fix types, each pairing a GGA quality number with a display name.
 */
package com.tj.cn.commonutils.vo;

public class GpsEnum {
    /**
     * 主天线定位类型，index为NMEA GGA的定位质量
     */
    public enum Gps1PositionType {
        INVALID(0, "无效解"),
        SINGLE(1, "单点解"),
        DGPS(2, "差分解"),
        PPS(3, "PPS解"),
        RTK_FIXED(4, "固定解"),
        RTK_FLOAT(5, "浮点解"),
        DEAD_RECKONING(6, "航位推算"),
        MANUAL(7, "手动输入"),
        SIMULATION(8, "模拟");

        private int index;
        private String msg;

        Gps1PositionType(int index, String msg) {
            this.index = index;
            this.msg = msg;
        }

        public int getIndex() {
            return index;
        }

        /**
         * 按index排列的名称，可直接用GGA定位质量取值
         */
        public static String[] toArray() {
            Gps1PositionType[] types = values();
            String[] value = new String[types.length];
            for (Gps1PositionType t : types) {
                // Filling the array by index rather than by declaration order works because the
                // indexes run from 0 to 8 with no gaps. A quality of 4 then reads value[4], the
                // fixed-solution name.
                value[t.index] = t.msg;
            }
            return value;
        }
    }
}
