/*
 * Contract for PilePointModel rows in DB_BASE. Insert, delete and update report only through the
 * callback they get. queryCount and queryAll return their result directly, and query both feeds
 * its callback and returns a flag. The two insertAll overloads differ: one takes conflict and id
 * index slots plus a callback, the other a list of models to write in one transaction.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * Data access for PilePointModel rows (PilePointModel table of DB_BASE).
 */
public interface PilePointDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    void insertAll(SqlParam sqlParam, int conflictIndex, int idIndex, Strategy strategy, InsertAllCallback callback);

    /**
     * Inserts the models in one transaction.
     */
    void insertAll(SqlParam sqlParam, Strategy strategy, List<PilePointModel> list);

    void delete(SqlParam sqlParam, DeleteCallback callback);

    /**
     * @return true when at least one row reached the callback
     */
    boolean query(SqlParam sqlParam, QueryCallback callback);

    int queryCount(SqlParam sqlParam);

    void update(SqlParam sqlParam, UpdateCallback callback);

    List<PilePointModel> queryAll(SqlParam sqlParam);
}
