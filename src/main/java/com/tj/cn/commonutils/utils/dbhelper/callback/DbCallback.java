/*
 * Holds one do-nothing or pass-through hook for each kind of database step. Each concrete callback
 * overrides only its own hooks and forwards them to an abstract method, so any hook can be called
 * on any callback.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

/**
 * 数据库操作回调
 * DatabaseOperator 按操作调用其中的钩子，默认均不做处理；具体回调
 * （InsertCallback、QueryCallback 等）把各自的钩子转给调用方实现的 xxxReal 方法。
 */
public abstract class DbCallback {
    private static final String TAG = "DbCallback";

    public void before() {
    }

    public void after() {
    }

    /**
     * 操作出错（含数据库未开启），只记录日志
     */
    public void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * 单行操作结果
     */
    public void notifyMsg(boolean ok) {
    }

    /**
     * 第 i 行插入值
     */
    public ContentValues insert(int i) {
        // Returns null unless a subclass supplies the values for row i.
        return null;
    }

    /**
     * 为第 i 行绑定批量插入语句的参数
     */
    public SQLiteStatement insertAll(SQLiteStatement statement, int i) {
        // Hands the statement back with no parameters bound unless a subclass binds them.
        return statement;
    }

    /**
     * 第 i 次更新的值
     */
    public ContentValues updateModel(int i) {
        return null;
    }

    public void delete(boolean ok, int i) {
    }

    /**
     * 查询结果的一行，游标已定位到该行
     */
    public void query(Cursor cursor) {
    }

    public void queryEmpty(String msg) {
    }
}
