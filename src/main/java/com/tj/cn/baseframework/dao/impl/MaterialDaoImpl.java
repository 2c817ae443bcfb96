/*
 * Implements the material DAO by forwarding each call to the database component registered under
 * "DB_BASE". That component is looked up again through CanBus on every call instead of being kept
 * in a field. Most methods pass the SqlParam through unchanged. The list query names the Material
 * table itself, and queryAll builds its list by turning each cursor row delivered to a
 * QueryCallback into a MaterialModel.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.MaterialDao;
import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class MaterialDaoImpl implements MaterialDao {
    public static final String TABLE = "Material";

    public MaterialDaoImpl() {
    }

    @Override
    public List<MaterialModel> query(final SqlParam sqlParam) {
        // The only method here that uses TABLE. Selection, values, grouping, having and ordering
        // come from sqlParam, and each row is mapped to MaterialModel.class.
        return CanBus.Instance().getDb().getDb("DB_BASE").query(TABLE, sqlParam.selection(), sqlParam.value(), sqlParam.groupBy(), sqlParam.having(), sqlParam.orderBy(), MaterialModel.class);
    }

    @Override
    public void insert(final SqlParam sqlParam, final Strategy strategy, final InsertCallback callback) {
        // The fixed 0 and 1 sit in the positions where insertAll passes the caller's conflictIndex
        // and idIndex, so single inserts cannot choose them.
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
    public List<MaterialModel> queryAll(final SqlParam sqlParam) {
        // The callback fills this list, and the list is returned as soon as query returns, so it
        // holds only rows delivered before then. With no matching rows it comes back empty,
        // because queryEmptyReal adds nothing.
        final List<MaterialModel> list = new ArrayList<>();
        final QueryCallback queryCallback =
                new QueryCallback() {
                    @Override
                    protected void queryReal(final Cursor cursor) {
                        final MaterialModel model = new MaterialModel();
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
        return CanBus.Instance().getDb().getDb("DB_BASE").queryCount(sqlParam);
    }

    @Override
    public void rawQuery(final String sql, final String[] args, final QueryCallback callback) {
        CanBus.Instance().getDb().getDb("DB_BASE").rawQuery(sql, args, callback);
    }

    @Override
    public void update(final SqlParam sqlParam, final UpdateCallback callback) {
        // Strategy.REPLACE is always used here, with the same fixed 0 and 1 as insert and delete.
        CanBus.Instance().getDb().getDb("DB_BASE").update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }

}
