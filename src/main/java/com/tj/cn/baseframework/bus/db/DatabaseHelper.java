/*
 * Abstract SQLiteOpenHelper base that opens a named database through a DatabaseContext, with no
 * cursor factory.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库连接类
 *
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    public DatabaseHelper(DatabaseContext context, String name, int version) {
        super(context, name, null, version);
    }
}
