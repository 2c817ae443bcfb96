/*
 * Opens a SQLite database, by default "database.db" at version 1, through SQLiteOpenHelper without
 * creating or changing any tables itself.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库连接类，供 DatabaseOperator 单例使用；建表与升级由使用者自行完成。
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DEFAULT_NAME = "database.db";
    private static final int DEFAULT_VERSION = 1;

    public DatabaseHelper(Context context) {
        // The default name and version are used whenever the caller gives only a context.
        this(context, DEFAULT_NAME, DEFAULT_VERSION);
    }

    public DatabaseHelper(Context context, String name, int version) {
        // The null CursorFactory makes queries return the platform's standard cursors.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
