/*
 * Forwards each result row to queryReal and the no-data case to queryEmptyReal, counting rows as
 * they arrive.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.Cursor;

/**
 * 查询回调：每行调用 queryReal，无数据时调用 queryEmptyReal；count() 为已回调的行数
 */
public abstract class QueryCallback extends DbCallback {
    private int count = 0;

    protected abstract void queryReal(Cursor cursor);

    protected abstract void queryEmptyReal(String message);

    @Override
    public void query(Cursor cursor) {
        // The count goes up before queryReal runs, so count() already includes the current row
        // inside queryReal.
        count++;
        queryReal(cursor);
    }

    @Override
    public void queryEmpty(String msg) {
        queryEmptyReal(msg);
    }

    public int count() {
        return count;
    }
}
