package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * Data access for PilingZoneModel rows (PilingZoneModel table of DB_BASE).
 */
public interface PilingZoneDao {
    void query(SqlParam sqlParam, QueryCallback callback);
}
