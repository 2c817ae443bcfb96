/*
 * Gson target for the design route: a result code and message plus a list of route points, each a
 * mileage string and two coordinates. getData returns null rather than an empty list when the key
 * is absent.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设计线路返回
 */
public class RespRoadBean {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private List<RoadBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<RoadBean> getData() {
        return data;
    }

    /**
     * 线路点：桩号及中线坐标（北、东）
     */
    public static class RoadBean {
        @SerializedName("mileage")
        private String mileage;
        /**
         * North comes before east, the reverse of an x/y order. Reading coordN as x swaps the
         * axes.
         */
        @SerializedName("coordN")
        private double coordN;
        @SerializedName("coordE")
        private double coordE;

        public String getMileage() {
            return mileage;
        }

        public double getCoordN() {
            return coordN;
        }

        public double getCoordE() {
            return coordE;
        }
    }
}
