package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.dao.ConfigDao;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * ConfigModel lives only in "DB_CONFIG". The component is looked up on every call, so the DAO also
 * works when it is used before the bus or the database is ready: the callback gets error instead.
 */
public class ConfigDaoImpl implements ConfigDao {
    public static final String DB = "DB_CONFIG";

    public ConfigDaoImpl() {
    }

    @Override
    public void insert(final SqlParam sqlParam, final Strategy strategy, final InsertCallback callback) {
        DbComponent db = DbComponent.find(DB);
        if (db != null) {
            db.insert(sqlParam, 0, 1, strategy, callback);
        } else {
            callback.error(DB + " is not registered");
        }
    }

    @Override
    public List<ConfigModel> queryAll(final SqlParam sqlParam) {
        final List<ConfigModel> list = new ArrayList<>();
        DbComponent db = DbComponent.find(DB);
        if (db != null) {
            db.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(final Cursor cursor) {
                    final ConfigModel model = new ConfigModel();
                    model.fromDdCursor(cursor);
                    list.add(model);
                }

                @Override
                protected void queryEmptyReal(final String info) {
                }
            });
        }
        return list;
    }
}
