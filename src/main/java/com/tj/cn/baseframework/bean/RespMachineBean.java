/*
 * Gson target for the pile-machine list. RespMachineBean and DataBean declare no fields, so each
 * MachineListBean holds one machine's code, type, model, pipe diameter and id, read through
 * getters only.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 桩机列表返回
 */
public class RespMachineBean {
    public static class DataBean {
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
            /**
             * A double here, while pilediameter in RespIntervalSiteBean is an int.
             */
            @SerializedName("pipediameter")
            private double pipediameter;
            /**
             * The id is text, while machinetype is an int.
             */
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
