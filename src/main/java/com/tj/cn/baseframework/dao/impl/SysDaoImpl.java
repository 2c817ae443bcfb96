package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.dao.SysDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * SysModel rows in "DB_BASE". SysOperator uses this from its static initialiser, possibly before
 * any database is open, so the component is looked up on every call and a missing or closed
 * database is reported through the callback's error, never thrown.
 */
public class SysDaoImpl implements SysDao {
    public static final String DB = "DB_BASE";

    public SysDaoImpl() {
    }

    @Override
    public void query(final SqlParam sqlParam, final QueryCallback callback) {
        DbComponent db = DbComponent.find(DB);
        if (db != null) {
            db.query(sqlParam, callback);
        } else {
            callback.error(DB + " is not registered");
        }
    }

    @Override
    public void insert(final SqlParam sqlParam, final Strategy strategy, final InsertCallback callback) {
        DbComponent db = DbComponent.find(DB);
        if (db != null) {
            db.insert(sqlParam, 0, 1, strategy, callback);
        } else {
            callback.error(DB + " is not registered");
        }
    }

    @Override
    public int queryCount(final SqlParam sqlParam) {
        DbComponent db = DbComponent.find(DB);
        return db != null ? db.queryCount(sqlParam) : 0;
    }
}
