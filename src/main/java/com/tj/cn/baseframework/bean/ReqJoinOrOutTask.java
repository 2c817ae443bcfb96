/*
 * Holds a car id, an integer task id and a bind or unbind time string under Gson names, read and
 * set only through getters and setters.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 绑车/解绑车请求数据封装
 */
public class ReqJoinOrOutTask {

    //车辆编号
    @SerializedName("carId")
    private String carId;
    //任务编码
    @SerializedName("taskId")
    private int taskId;
    //绑定时间或解绑时间
    @SerializedName("joinTime")
    private String joinTime;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * taskId is a primitive int, so an unset task serializes as 0 rather than being left out.
     */
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }
}
