/*
 * Implements the pipe machine DAO with just query, insert and delete. Each call is forwarded to
 * the "DB_BASE" component, which the first constructor caches in a static field shared by all
 * instances.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PipeMachineDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class PipeMachineDaoImpl implements PipeMachineDao {
    public static final String TABLE = "Machine";
    private static BaseDbComponent db;

    public PipeMachineDaoImpl() {
        if (db == null) {
            // The value is cast to BaseDbComponent, so a component of another type under that name
            // makes the constructor throw ClassCastException.
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public boolean query(final SqlParam sqlParam, final QueryCallback callback) {
        return db.query(sqlParam, callback);
    }

    @Override
    public void insert(final SqlParam sqlParam, final Strategy strategy, final InsertCallback callback) {
        // Insert and delete pass a fixed 0 and 1 for the index arguments of the component call.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void delete(final SqlParam sqlParam, final DeleteCallback callback) {
        db.delete(sqlParam, 0, 1, callback);
    }
}
