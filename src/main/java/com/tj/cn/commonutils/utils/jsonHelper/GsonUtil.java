/*
 * Creates a new Gson instance on every call instead of sharing one.
 */
package com.tj.cn.commonutils.utils.jsonHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
    /**
     * 不转义HTML字符（如'、<、>）的Gson
     */
    public static Gson build() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
