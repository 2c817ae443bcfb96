/*
 * Gson target for the material (layer) list. code and msg give the result, and the entries are
 * read under the key "rows", not "data" as in RespRoadBean. getRows returns null, not an empty
 * list, when the key is absent. Each entry's id and constructionType are ints, so a missing key
 * reads as 0.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 材料（层位）列表返回
 */
public class RespMaterialBean {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("rows")
    private List<MaterialBean> rows;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<MaterialBean> getRows() {
        return rows;
    }

    /**
     * 层位：id 对应 MaterialID，layerName 对应 MaterialName，constructionType 对应 MaterialState
     */
    public static class MaterialBean {
        @SerializedName("id")
        private int id;
        @SerializedName("layerName")
        private String layerName;
        @SerializedName("constructionType")
        private int constructionType;

        public int getId() {
            return id;
        }

        public String getLayerName() {
            return layerName;
        }

        public int getConstructionType() {
            return constructionType;
        }
    }
}
