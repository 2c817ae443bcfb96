package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * Data access for MaterialModel rows (Material table of DB_BASE). The methods returning a list or
 * count give their result directly; the void methods report through the callback they are given.
 */
public interface MaterialDao {
    List<MaterialModel> query(SqlParam sqlParam);

    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    /**
     * conflictIndex and idIndex are forwarded unchanged. The single-row insert in the
     * implementation fills the same two slots with fixed 0 and 1.
     */
    void insertAll(SqlParam sqlParam, int conflictIndex, int idIndex, Strategy strategy, InsertAllCallback callback);

    void delete(SqlParam sqlParam, DeleteCallback callback);

    void query(SqlParam sqlParam, QueryCallback callback);

    List<MaterialModel> queryAll(SqlParam sqlParam);

    int queryCount(SqlParam sqlParam);

    void rawQuery(String sql, String[] args, QueryCallback callback);

    void update(SqlParam sqlParam, UpdateCallback callback);
}
