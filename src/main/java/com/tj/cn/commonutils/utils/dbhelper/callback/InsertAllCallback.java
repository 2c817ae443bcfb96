/*
 * Routes the batch-insert hook to insertAllReal. Whatever statement that method binds and returns
 * is handed back to the caller as is.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.sqlite.SQLiteStatement;

/**
 * 批量插入回调：按列顺序（1 起）为第 index 行绑定参数并返回语句
 */
public abstract class InsertAllCallback extends DbCallback {

    public abstract SQLiteStatement insertAllReal(SQLiteStatement statement, int index);

    @Override
    public SQLiteStatement insertAll(SQLiteStatement statement, int i) {
        return insertAllReal(statement, i);
    }
}
