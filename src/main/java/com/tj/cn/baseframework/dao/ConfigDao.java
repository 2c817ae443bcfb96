package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.List;

/**
 * Data access for ConfigModel rows (ConfigModel table of DB_CONFIG).
 */
public interface ConfigDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    /**
     * Never null; empty when the table is empty or the database is not open.
     */
    List<ConfigModel> queryAll(SqlParam sqlParam);
}
