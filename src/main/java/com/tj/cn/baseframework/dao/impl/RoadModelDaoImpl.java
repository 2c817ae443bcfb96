/*
 * Implements the road DAO by forwarding each call to the "DB_BASE" database component, which is
 * fetched through CanBus on every call rather than held in a field. The list query names the Road
 * table and maps rows to RoadModel. queryAll collects RoadModel objects from a QueryCallback that
 * the callback query feeds one cursor row at a time.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.RoadModelDao;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class RoadModelDaoImpl implements RoadModelDao {
    public static final String TABLE = "Road";

    public RoadModelDaoImpl() {
    }

    @Override
    public List<RoadModel> query(final SqlParam sqlParam) {
        // TABLE is used only here. The filter, values, grouping, having and order all come from
        // sqlParam.
        return CanBus.Instance().getDb().getDb("DB_BASE").query(TABLE, sqlParam.selection(), sqlParam.value(), sqlParam.groupBy(), sqlParam.having(), sqlParam.orderBy(), RoadModel.class);
    }

    @Override
    public void insert(final SqlParam sqlParam, final Strategy strategy, final InsertCallback callback) {
        // Unlike insertAll, which takes conflictIndex and idIndex from the caller, single inserts
        // always pass 0 and 1 in those positions.
        CanBus.Instance().getDb().getDb("DB_BASE").insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(final SqlParam sqlParam, final int conflictIndex, final int idIndex, final Strategy strategy, final InsertAllCallback callback) {
        CanBus.Instance().getDb().getDb("DB_BASE").insertAll(sqlParam, conflictIndex, idIndex, strategy, callback);
    }

    @Override
    public void delete(final SqlParam sqlParam, final DeleteCallback callback) {
        CanBus.Instance().getDb().getDb("DB_BASE").delete(sqlParam, 0, 1, callback);
    }

    @Override
    public void query(final SqlParam sqlParam, final QueryCallback callback) {
        CanBus.Instance().getDb().getDb("DB_BASE").query(sqlParam, callback);
    }

    @Override
    public List<RoadModel> queryAll(final SqlParam sqlParam) {
        // Rows reach the list only through queryReal, each read into a fresh RoadModel via
        // fromDdCursor. An empty result leaves the list empty, because queryEmptyReal ignores its
        // info.
        final List<RoadModel> list = new ArrayList<>();
        final QueryCallback queryCallback =
                new QueryCallback() {
                    @Override
                    protected void queryReal(final Cursor cursor) {
                        final RoadModel model = new RoadModel();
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
        // Counting is left to the component rather than done by reading rows here.
        return CanBus.Instance().getDb().getDb("DB_BASE").queryCount(sqlParam);
    }

    @Override
    public void rawQuery(final String sql, final String[] args, final QueryCallback callback) {
        CanBus.Instance().getDb().getDb("DB_BASE").rawQuery(sql, args, callback);
    }

    @Override
    public void update(final SqlParam sqlParam, final UpdateCallback callback) {
        // The strategy is fixed at REPLACE, so callers cannot pick another.
        CanBus.Instance().getDb().getDb("DB_BASE").update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }
}
