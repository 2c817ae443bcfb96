package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 桩机列表返回
 */
public class RespMachineBean {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("machineList")
        private List<MachineListBean> machineList;

        public List<MachineListBean> getMachineList() {
            return machineList;
        }

        /**
         * 桩机，字段对应 PipeMachine
         */
        public static class MachineListBean {
            @SerializedName("machinecode")
            private String machinecode;
            @SerializedName("machinetype")
            private int machinetype;
            @SerializedName("machinemodel")
            private String machinemodel;
            @SerializedName("pipediameter")
            private double pipediameter;
            @SerializedName("machineid")
            private String machineid;

            public String getMachinecode() {
                return machinecode;
            }

            public int getMachinetype() {
                return machinetype;
            }

            public String getMachinemodel() {
                return machinemodel;
            }

            public double getPipediameter() {
                return pipediameter;
            }

            public String getMachineid() {
                return machineid;
            }
        }
    }
}
