package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 人员列表返回
 */
public class RespUserBean {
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
        @SerializedName("userList")
        private List<UserListBean> userList;

        public List<UserListBean> getUserList() {
            return userList;
        }

        /**
         * 人员：姓名、电话
         */
        public static class UserListBean {
            @SerializedName("pilingUserName")
            private String pilingUserName;
            @SerializedName("pilingUserPhone")
            private String pilingUserPhone;

            public String getPilingUserName() {
                return pilingUserName;
            }

            public String getPilingUserPhone() {
                return pilingUserPhone;
            }
        }
    }
}
