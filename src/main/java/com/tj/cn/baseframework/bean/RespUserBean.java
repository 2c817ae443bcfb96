/*
 * Gson target for the person list. RespUserBean and DataBean declare no fields, so each
 * UserListBean holds one person's name and phone under the keys pilingUserName and
 * pilingUserPhone, read through getters only. A key missing from the response leaves that field
 * null.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 人员列表返回
 */
public class RespUserBean {
    public static class DataBean {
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
