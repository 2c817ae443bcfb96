/*
 * Routes PilingZoneModel queries to the DbComponent registered as DB_BASE and passes the caller's
 * callback straight through.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * PilingZoneModel rows in "DB_BASE", looked up on every call.
 */
public class PilingZoneDaoImpl implements PilingZoneDao {
    public static final String DB = "DB_BASE";

    public PilingZoneDaoImpl() {
    }

    @Override
    public void query(final SqlParam sqlParam, final QueryCallback callback) {
        DbComponent db = DbComponent.find(DB);
        if (db != null) {
            db.query(sqlParam, callback);
        } else {
            // With no component registered, nothing is queried and the callback's error gets the
            // database name followed by "is not registered".
            callback.error(DB + " is not registered");
        }
    }
}
