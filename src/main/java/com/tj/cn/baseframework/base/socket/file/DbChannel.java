/*
 * Opens or creates an SQLite database file at the path given by the connection's address before
 * connecting, and closes it after disconnecting. The open handle lives in a field that these two
 * lifecycle hooks share.
 */
package com.tj.cn.baseframework.base.socket.file;

import android.database.sqlite.SQLiteDatabase;

import com.tj.cn.baseframework.base.Wrapper;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;

public class DbChannel extends TransChannel {

    private String sqlName;

    private SQLiteDatabase transceiver;

    public DbChannel() {

    }

    @Override
    public void beforeConnect(ConnectionParam connection) {
        sqlName = connection.getAddress();
        // Passing null as the cursor factory selects the default cursor.
        transceiver = SQLiteDatabase.openOrCreateDatabase(sqlName, null);
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            this.transceiver.close();
        }
    }

    @Override
    public void process() {

    }

    @Override
    public void send(Wrapper wrapper) {

    }

}
