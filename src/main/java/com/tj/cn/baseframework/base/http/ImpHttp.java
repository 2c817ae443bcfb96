/*
 * Binds a tag and connection parameters to the HTTP transport by passing HttpChannel.class to
 * AbsCommunication.
 */
package com.tj.cn.baseframework.base.http;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * http连接类
 */
public class ImpHttp extends AbsCommunication {
    private static final String TAG = ImpHttp.class.getSimpleName();

    public ImpHttp(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, HttpChannel.class);
    }
}
