/*
 * Wraps one SQLite file per instance, opened through a DatabaseOperator built on a helper whose
 * create and upgrade hooks call back into this class. openDatabase must run before any query or
 * write. Each data method first checks isOpen. When the database is closed it reports through the
 * callback's error or the log, and returns false, 0 or an empty list. find looks instances up by
 * key on the bus's DB node.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseOperator;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DbCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库组件：一个实例对应一个数据库文件（目录 path 下的 file），增删改查交给该库自己的
 * DatabaseOperator。子类按需重写 onCreate/onUpgrade/createBaseTable/createTable。
 * 数据库未开启时各操作只通过回调的 error 报告，并返回空结果，不抛异常。
 */
public class DbComponent {
    private static final String TAG = "DbComponent";

    private final String key;
    private final String path;
    private final String file;
    private final int version;

    /**
     * Built once and kept across closeDatabase, so a reopen reuses the same helper. It is reset to
     * null only when opening throws.
     */
    private DatabaseOperator operator;
    /**
     * Raw handle used directly by execSQL and the list-based insertAll; the other operations go
     * through operator.
     */
    private SQLiteDatabase database;

    /**
     * @param key     组件名，如 "DB_SYS"
     * @param path    数据库所在目录
     * @param file    数据库文件名
     * @param version 数据库版本，驱动 onCreate/onUpgrade
     */
    public DbComponent(String key, String path, String file, int version) {
        this.key = key;
        this.path = path;
        this.file = file;
        this.version = version;
    }

    /**
     * 打开数据库并创建基础表；已开启时不重复打开
     */
    public synchronized void openDatabase() {
        // isOpen asks the operator, so a second call while open returns without running
        // createBaseTable again.
        if (isOpen()) {
            return;
        }
        try {
            if (operator == null) {
                // The helper's onCreate and onUpgrade delegate to this instance's overridable
                // hooks, so a subclass defines its schema without touching the helper.
                // DatabaseContext places the file under path.
                DatabaseHelper helper = new DatabaseHelper(new DatabaseContext(BaseContext.getAppContext(), path), file, version) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        DbComponent.this.onCreate(db);
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                        DbComponent.this.onUpgrade(db, oldVersion, newVersion);
                    }
                };
                operator = new DatabaseOperator(helper);
            }
            database = operator.openDatabase();
            // Runs after every successful open, not only when the file is first created, so its
            // statements must tolerate tables that already exist.
            createBaseTable();
        } catch (Exception e) {
            // 打开失败时丢弃该连接，下次 openDatabase 重新建立
            Log.e(TAG, key + " open Exception:" + e.getMessage());
            operator = null;
            database = null;
        }
    }

    public synchronized void closeDatabase() {
        if (isOpen()) {
            operator.closeDatabase();
        }
        // database is cleared even when the component was not open, which keeps it consistent with
        // isOpen returning false.
        database = null;
    }

    /**
     * 总线上名为 key 的数据库组件；总线或 DB 节点尚未建立时为 null
     */
    public static DbComponent find(String key) {
        CanBus bus = CanBus.Instance();
        DbNode node = bus != null ? bus.getDb() : null;
        return node != null ? node.getDb(key) : null;
    }

    public boolean isOpen() {
        // Open state lives in the operator; database is not consulted.
        return operator != null && operator.isOpne();
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 每次打开数据库后执行
     */
    public void createBaseTable() {
    }

    public void createTable(SqlParam sqlParam) {
    }

    /**
     * Unlike the callback-based methods, failures here are only logged, so callers cannot tell
     * whether the statement ran.
     */
    public void execSQL(String sql, Object... bindArgs) {
        if (!isOpen()) {
            Log.e(TAG, key + " is not open, execSQL:" + sql);
            return;
        }
        try {
            database.execSQL(sql, bindArgs);
        } catch (Exception e) {
            Log.e(TAG, key + " execSQL Exception:" + e.getMessage());
        }
    }

    /**
     * Shared gate for the data methods. It returns true when open. Otherwise it sends "key is not
     * open, operation" to callback.error, or to the log when there is no callback, and returns
     * false.
     */
    private boolean checkOpen(String operation, DbCallback callback) {
        if (isOpen()) {
            return true;
        }
        String msg = key + " is not open, " + operation;
        if (callback != null) {
            callback.error(msg);
        } else {
            Log.e(TAG, msg);
        }
        return false;
    }

    public void insert(SqlParam sqlParam, int start, int end, Strategy strategy, DbCallback callback) {
        if (checkOpen("insert", callback)) {
            operator.insert(sqlParam, start, end, strategy, callback);
        }
    }

    public void insertAll(SqlParam sqlParam, int start, int end, Strategy strategy, DbCallback callback) {
        if (checkOpen("insertAll", callback)) {
            operator.insertAll(sqlParam, start, end, strategy, callback);
        }
    }

    /**
     * 在一个事务中逐个插入实体，失败的行只记录日志
     */
    public <T extends DatabaseModel> void insertAll(SqlParam sqlParam, Strategy strategy, List<T> models) {
        if (!checkOpen("insertAll", null)) {
            return;
        }
        // All rows share one transaction. A row that insertWithOnConflict rejects with -1 is
        // logged and skipped while the other rows still commit. An exception skips
        // setTransactionSuccessful, so endTransaction rolls back every row inserted so far.
        database.beginTransaction();
        try {
            for (T model : models) {
                // strategy.getType() is passed to SQLiteDatabase as the conflict algorithm for
                // each row.
                if (database.insertWithOnConflict(sqlParam.table(), null, model.getContentValues(), strategy.getType()) == -1) {
                    Log.e(TAG, sqlParam.table() + " insertAll failed");
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, sqlParam.table() + " insertAll Exception:" + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    public void update(SqlParam sqlParam, Strategy strategy, int start, int end, DbCallback callback) {
        if (checkOpen("update", callback)) {
            operator.update(sqlParam, strategy, start, end, callback);
        }
    }

    public void delete(SqlParam sqlParam, int start, int end, DbCallback callback) {
        if (checkOpen("delete", callback)) {
            operator.delete(sqlParam, start, end, callback);
        }
    }

    public boolean query(SqlParam sqlParam, DbCallback callback) {
        if (!checkOpen("query", callback)) {
            return false;
        }
        // Returns false when closed; otherwise returns whatever the operator reports for this
        // query.
        return operator.query(sqlParam, callback);
    }

    public int queryCount(SqlParam sqlParam) {
        if (!checkOpen("queryCount", null)) {
            // 0 is also the closed-database result, so to callers a closed database looks the same
            // as an empty table.
            return 0;
        }
        return operator.queryCount(sqlParam);
    }

    public void rawQuery(String sql, String[] selectionArgs, DbCallback callback) {
        if (checkOpen("rawQuery", callback)) {
            operator.rawQuery(sql, selectionArgs, callback);
        }
    }

    /**
     * Sql 直接传参查询，结果不为 null
     */
    public <T> List<T> query(String sql, String[] selectionArgs, Class<T> tClass) {
        List<T> models = null;
        if (checkOpen("query", null)) {
            models = operator.query(sql, selectionArgs, tClass);
        }
        // A null result from the operator and a closed database both give a new empty list, so
        // callers can iterate without a null check.
        return models != null ? models : new ArrayList<T>();
    }

    /**
     * 按表名与条件查询全部列，结果不为 null
     */
    public <T> List<T> query(String table, String where, String[] selectionArgs, String group, String having, String order, Class<T> tClass) {
        List<T> models = null;
        if (checkOpen("query", null)) {
            models = operator.query(table, where, selectionArgs, group, having, order, tClass);
        }
        // Same null-to-empty rule as the raw-SQL query above.
        return models != null ? models : new ArrayList<T>();
    }
}
