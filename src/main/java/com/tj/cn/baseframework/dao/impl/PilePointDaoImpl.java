/*
 * Implements the pile point DAO against the "DB_BASE" component, which is cached in a static field
 * shared by all instances after the first constructor call. Write calls forward to that component,
 * with fixed indices 0 and 1 for single insert, delete and update. Both queryAll and queryCount
 * run the callback query. queryAll collects each row as a PilePointModel, while queryCount ignores
 * the rows and reads the count the callback kept.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class PilePointDaoImpl implements PilePointDao {
    public static final String TABLE = "Pile";
    /**
     * Shared by every instance. Only the first constructor to find it null performs the lookup and
     * cast, so later instances keep that first component.
     */
    private static BaseDbComponent db;

    public PilePointDaoImpl() {
        if (db == null) {
            // The cast throws ClassCastException if the component under "DB_BASE" is not a
            // BaseDbComponent.
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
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
    public void insertAll(final SqlParam sqlParam, final Strategy strategy, final List<PilePointModel> list) {
        // This overload takes the models as a list and has no callback; the list and the strategy
        // go straight to the component.
        db.insertAll(sqlParam, strategy, list);
    }

    @Override
    public void delete(final SqlParam sqlParam, final DeleteCallback callback) {
        db.delete(sqlParam, 0, 1, callback);
    }

    @Override
    public boolean query(final SqlParam sqlParam, final QueryCallback callback) {
        // The component's boolean is returned here, but queryAll and queryCount both discard it.
        return db.query(sqlParam, callback);
    }

    @Override
    public int queryCount(final SqlParam sqlParam) {
        final QueryCallback callback = new QueryCallback() {
            @Override
            protected void queryReal(final Cursor cursor) {

            }

            @Override
            protected void queryEmptyReal(final String info) {

            }
        };
        query(sqlParam, callback);
        // The row handlers do nothing, so the result is whatever count() reports after the full
        // query has run. This differs from the other DAOs, which ask the component for a separate
        // count.
        return callback.count();
    }

    @Override
    public void update(final SqlParam sqlParam, final UpdateCallback callback) {
        db.update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }

    @Override
    public List<PilePointModel> queryAll(final SqlParam sqlParam) {
        final List<PilePointModel> list = new ArrayList<>();
        final QueryCallback queryCallback =
                new QueryCallback() {
                    @Override
                    protected void queryReal(final Cursor cursor) {
                        final PilePointModel model = new PilePointModel();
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
}
