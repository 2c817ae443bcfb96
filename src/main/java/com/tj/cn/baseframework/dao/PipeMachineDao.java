/*
 * Contract for PipeMachine rows in DB_BASE. Insert and delete report only through their callbacks,
 * while query returns a boolean as well as feeding rows to its callback.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * Data access for PipeMachine rows (PipeMachine table of DB_BASE).
 */
public interface PipeMachineDao {
    boolean query(SqlParam sqlParam, QueryCallback callback);

    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    void delete(SqlParam sqlParam, DeleteCallback callback);
}
