/*
 * Forwards the per-row insert hook to insertReal and counts the successful rows reported through
 * notifyMsg.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * 插入回调，count() 为插入成功的行数
 */
public abstract class InsertCallback extends DbCallback {
    private int count = 0;

    public abstract ContentValues insertReal(int index);

    @Override
    public ContentValues insert(int i) {
        return insertReal(i);
    }

    @Override
    public void notifyMsg(boolean ok) {
        if (ok) {
            // Only a true result is counted. The counter is never reset, so one instance keeps
            // counting across every insert it is used for.
            count++;
        }
    }

    public int count() {
        return count;
    }
}
