/*
 * Contract for SysModel rows in DB_BASE. Query and insert deliver through their callbacks, while
 * queryCount returns the matching row count directly.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * Data access for SysModel rows (SysModel table of DB_BASE).
 */
public interface SysDao {
    void query(SqlParam sqlParam, QueryCallback callback);

    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    int queryCount(SqlParam sqlParam);
}
