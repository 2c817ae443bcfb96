/*
 * Gson target for a download response: resultcode maps to resultCode and the data array to a list
 * of RoadModel. Both are read back through getters, and there are no setters.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.baseframework.po.RoadModel;

import java.util.List;

/**
 *下载返回的桩号信息
 */
public class RespPileBean {

    @SerializedName("resultcode")
    private String resultCode;
    @SerializedName("data")
    private List<RoadModel> downloadFile;

    public String getResultCode() {
        return resultCode;
    }

    public List<RoadModel> getDownloadFile() {
        return downloadFile;
    }
}
