package com.tj.cn.commonutils.utils.dbhelper;

import android.database.sqlite.SQLiteDatabase;

/**
 * 插入/更新冲突策略
 * type 为 insertWithOnConflict/updateWithOnConflict 使用的 CONFLICT_* 值，
 * value 为拼入 " INSERT " + value + " INTO " 的文本。
 */
public enum Strategy {
    NULL(SQLiteDatabase.CONFLICT_NONE, ""),
    REPLACE(SQLiteDatabase.CONFLICT_REPLACE, "OR REPLACE");

    private final int type;
    private final String value;

    Strategy(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
