/*
 * Gson target for the login response: code and msg describe the result and data holds the session
 * details, with getters only. getData returns null when the response has no data key, so every
 * DataBean getter call needs that checked first. Inside DataBean every field is a String, so
 * identifiers and the port keep whatever text form the server sends.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 物联网登录返回
 */
public class RespLotLoginBean {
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

    /**
     * 登录信息；编号类字段按文本接收（数字也可）
     */
    public static class DataBean {
        @SerializedName("account")
        private String account;
        @SerializedName("bidId")
        private String bidId;
        @SerializedName("bidName")
        private String bidName;
        @SerializedName("workzoneId")
        private String workzoneId;
        @SerializedName("machineId")
        private String machineId;
        @SerializedName("category")
        private String category;
        /**
         * These three are named like the product id, device name and device key that TJKJSign.sign
         * takes.
         */
        @SerializedName("productKey")
        private String productKey;
        @SerializedName("deviceName")
        private String deviceName;
        @SerializedName("deviceSecret")
        private String deviceSecret;
        @SerializedName("freedom2")
        private String freedom2;
        @SerializedName("iotaddress")
        private String iotaddress;
        /**
         * Text, not int. Generator.encodeAddress takes an int port, so this value has to be parsed
         * first, and Integer.parseInt throws NumberFormatException on non-numeric text. A JSON
         * number here, such as 1883, is still read as the string "1883".
         */
        @SerializedName("iotport")
        private String iotport;
        @SerializedName("constructionType")
        private String constructionType;

        public String getAccount() {
            return account;
        }

        public String getBidId() {
            return bidId;
        }

        public String getBidName() {
            return bidName;
        }

        public String getWorkzoneId() {
            return workzoneId;
        }

        public String getMachineId() {
            return machineId;
        }

        public String getCategory() {
            return category;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceSecret() {
            return deviceSecret;
        }

        public String getFreedom2() {
            return freedom2;
        }

        public String getIotaddress() {
            return iotaddress;
        }

        public String getIotport() {
            return iotport;
        }

        public String getConstructionType() {
            return constructionType;
        }
    }
}
