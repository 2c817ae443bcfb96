/*
 * Data source backed by DbChannel; the base constructor creates that channel and binds its event
 * observer under the given tag.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.base.socket.file.DbChannel;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 数据库通信
 */
public class ImpDb extends AbsCommunication {

    private static final String TAG = "ImpDb";

    public ImpDb(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, DbChannel.class);
    }

}
