/*
 * Keeps name-value settings with an update time in ConfigModel. The table is created through the
 * parent's createBaseTable hook using execSQL, not in onCreate. Name is the primary key, so each
 * setting has one row.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.sqlite.SQLiteDatabase;

public class ConfigDbComponent extends DbComponent {
    private static final String CREATE_CONFIG_TABLE = "CREATE TABLE IF NOT EXISTS  [ConfigModel] (" +
            "[Name] TEXT PRIMARY KEY NOT NULL," +
            "[Value] TEXT," +
            "[UpdateTime] TEXT" +
            ");";

    public ConfigDbComponent(String dbName, String alias, String path) {
        super(dbName, alias, path,1);
    }

    @Override
    public void createBaseTable() {
        execSQL(CREATE_CONFIG_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
