/*
 * Gson target for a two-level tree: each sub-project in rows holds its own storehouse list under
 * the key "dams". Ids on both levels are strings. There is no msg field, so Gson drops any
 * undeclared key, such as a message, while parsing.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分部工程及其仓位列表返回
 */
public class RespSubProjectListBean {
    @SerializedName("code")
    private int code;
    @SerializedName("rows")
    private List<RespSubProjectBean> rows;

    public int getCode() {
        return code;
    }

    public List<RespSubProjectBean> getRows() {
        return rows;
    }

    /**
     * 分部工程
     */
    public static class RespSubProjectBean {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        /**
         * A missing "dams" key leaves this null rather than empty, so check it before iterating.
         */
        @SerializedName("dams")
        private List<RespStorehouseBean> dams;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<RespStorehouseBean> getDams() {
            return dams;
        }

        /**
         * 仓位：gaochen 为高程
         */
        public static class RespStorehouseBean {
            @SerializedName("id")
            private String id;
            @SerializedName("title")
            private String title;
            @SerializedName("gaochen")
            private double gaochen;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public double getGaochen() {
                return gaochen;
            }
        }
    }
}
