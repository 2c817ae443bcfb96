/*
 * Data source backed by FileChannel; the base constructor creates that channel and binds its event
 * observer under the given tag.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.base.socket.file.FileChannel;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 文件通信
 */
public class ImpFile extends AbsCommunication {

    private static final String TAG = "ImpFile";

    public ImpFile(@NonNull String tag, @NonNull ConnectionParam connection) {
        super(tag, connection, FileChannel.class);
    }

}
