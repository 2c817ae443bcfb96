/*
 * Gson target for the construction-interval list. RespIntervalSiteBean and DataBean declare no
 * fields, so only SiteintervallistBean carries data: one interval with its mileage range, pile
 * sizes and spacing, and counts. Fields have getters only and are filled by Gson through
 * reflection. A key missing from the response leaves a number at 0 and a string null.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 施工区间列表返回
 */
public class RespIntervalSiteBean {
    public static class DataBean {
        /**
         * 施工区间，字段对应 PilingZoneModel
         */
        public static class SiteintervallistBean {
            @SerializedName("siteintervalid")
            private int siteintervalid;
            /**
             * Start and stop mileages stay as the strings sent; no parsing or ordering between
             * them happens here.
             */
            @SerializedName("startmile")
            private String startmile;
            @SerializedName("stopmile")
            private String stopmile;
            @SerializedName("length")
            private double length;
            @SerializedName("piletype")
            private int piletype;
            /**
             * Two independent values; nothing here checks that minlength does not exceed
             * maxlength.
             */
            @SerializedName("minlength")
            private double minlength;
            @SerializedName("maxlength")
            private double maxlength;
            @SerializedName("vspacing")
            private double vspacing;
            @SerializedName("hspacing")
            private double hspacing;
            @SerializedName("maketype")
            private int maketype;
            /**
             * An int, so a fractional number under this key makes Gson fail the parse instead of
             * rounding.
             */
            @SerializedName("pilediameter")
            private int pilediameter;
            @SerializedName("designnum")
            private int designnum;
            @SerializedName("pilingzonename")
            private String pilingzonename;

            public int getSiteintervalid() {
                return siteintervalid;
            }

            public String getStartmile() {
                return startmile;
            }

            public String getStopmile() {
                return stopmile;
            }

            public double getLength() {
                return length;
            }

            public int getPiletype() {
                return piletype;
            }

            public double getMinlength() {
                return minlength;
            }

            public double getMaxlength() {
                return maxlength;
            }

            public double getVspacing() {
                return vspacing;
            }

            public double getHspacing() {
                return hspacing;
            }

            public int getMaketype() {
                return maketype;
            }

            public int getPilediameter() {
                return pilediameter;
            }

            public int getDesignnum() {
                return designnum;
            }

            public String getPilingzonename() {
                return pilingzonename;
            }
        }
    }
}
