/*
 * Declares the data access operations for SysTrack records: the same query, insert, bulk insert,
 * delete, count and raw SQL set as the road DAO, but with no update operation.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.List;

public interface SysTrackDao {
    /**
     * Returns the mapped records directly, while the overload taking a QueryCallback hands rows to
     * that callback and returns nothing.
     */
    List<SysTrack> query(SqlParam sqlParam);

    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    void insertAll(SqlParam sqlParam, int conflictIndex, int idIndex, Strategy strategy, InsertAllCallback callback);

    void delete(SqlParam sqlParam, DeleteCallback callback);

    void query(SqlParam sqlParam, QueryCallback callback);

    List<SysTrack> queryAll(SqlParam sqlParam);

    int queryCount(SqlParam sqlParam);

    void rawQuery(String sql, String[] args, QueryCallback callback);
}
