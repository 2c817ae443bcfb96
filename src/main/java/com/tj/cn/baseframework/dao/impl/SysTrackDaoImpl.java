/*
 * Implements the SysTrack DAO against the database component registered as "DB_SYS", not the
 * "DB_BASE" one used by the other DAOs here. The first constructor casts that component to
 * SysDbComponent and stores it in a static field, which every instance then shares. Calls forward
 * to it directly, and queryAll builds SysTrack objects from the rows passed to a QueryCallback.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.SysDbComponent;
import com.tj.cn.baseframework.dao.SysTrackDao;
import com.tj.cn.baseframework.po.SysTrack;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "SysTrack")
public class SysTrackDaoImpl implements SysTrackDao {
    public static final String TABLE = "SysTrack";
    /**
     * Null until the first constructor runs. The lookup and cast happen only then, so every later
     * instance reuses that component.
     */
    private static SysDbComponent db;

    public SysTrackDaoImpl() {
        if (db == null) {
            db = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
        }
    }

    @Override
    public List<SysTrack> query(final SqlParam sqlParam) {
        // Rows matching sqlParam's selection and values come back already mapped to
        // SysTrack.class.
        return db.query(TABLE, sqlParam.selection(), sqlParam.value(), sqlParam.groupBy(), sqlParam.having(), sqlParam.orderBy(), SysTrack.class);
    }

    @Override
    public void insert(final SqlParam sqlParam, final Strategy strategy, final InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(final SqlParam sqlParam, final int conflictIndex, final int idIndex, final Strategy strategy, final InsertAllCallback callback) {
        db.insertAll(sqlParam, conflictIndex, idIndex, strategy, callback);
    }

    @Override
    public void delete(final SqlParam sqlParam, final DeleteCallback callback) {
        db.delete(sqlParam, 0, 1, callback);
    }

    @Override
    public void query(final SqlParam sqlParam, final QueryCallback callback) {
        db.query(sqlParam, callback);
    }

    @Override
    public List<SysTrack> queryAll(final SqlParam sqlParam) {
        // The callback adds one SysTrack for each cursor row it receives. The list is returned
        // straight after query, holding whatever had been added by then, and stays empty when no
        // rows match.
        final List<SysTrack> list = new ArrayList<>();
        final QueryCallback queryCallback =
                new QueryCallback() {
                    @Override
                    protected void queryReal(final Cursor cursor) {
                        final SysTrack model = new SysTrack();
                        model.fromDdCursor(cursor);
                        list.add(model);
                    }

                    @Override
                    protected void queryEmptyReal(final String info) {
                    }
                };
        query(sqlParam, queryCallback);
        return list;
    }

    @Override
    public int queryCount(final SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }

    @Override
    public void rawQuery(final String sql, final String[] args, final QueryCallback callback) {
        db.rawQuery(sql, args, callback);
    }
}
