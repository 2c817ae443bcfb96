/*
 * Wraps one SQLiteOpenHelper and runs inserts, updates, deletes, counts and queries on the single
 * SQLiteDatabase handle stored in mDatebase. The handle comes from openDatabase and is shared by
 * every data method, so openDatabase has to run first; openDatabase and closeDatabase keep a
 * reference count so nested callers share one connection. Write methods run inside one
 * transaction, validate the half-open index range start..end, and report rows, failures and the
 * before and after phases through a DbCallback. Query methods either stream rows to a callback or
 * build DatabaseModel subclasses from each row.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.callback.DbCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Operator around one SQLiteOpenHelper: either the process-wide singleton (initializeInstance), or
 * one instance per database built with DatabaseOperator(SQLiteOpenHelper). Every data method uses
 * the handle set by openDatabase, so openDatabase must be called before any of them.
 */
public class DatabaseOperator {

    /**
     * Shared handle set by openDatabase and used by every data method; it stays null until the
     * first openDatabase call.
     */
    private SQLiteDatabase mDatebase;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase; only the transitions 0 to 1 and
     * 1 to 0 touch the handle.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static final String TAG = "DatabaseOperator";

    /**
     * Process-wide singleton created by initializeInstance; instances made with the public
     * constructor are separate and never stored here.
     */
    private static DatabaseOperator instance;
    /**
     * Source of the writable database; set either by the public constructor or by
     * initializeInstance.
     */
    private SQLiteOpenHelper mDatabaseHelper;

    private DatabaseOperator() {
    }

    /**
     * 单个数据库的操作实例
     *
     * @param databaseHelper 该数据库的连接
     */
    public DatabaseOperator(SQLiteOpenHelper databaseHelper) {
        // Only stores the helper; no database is opened until openDatabase is called.
        mDatabaseHelper = databaseHelper;
    }

    /**
     * The first call wins: once instance exists, later calls do nothing, whatever context is
     * passed.
     */
    public static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseOperator();
            instance.mDatabaseHelper = new DatabaseHelper(context);
        }
    }

    /**
     * 初始化
     *
     * @param context       上下文
     * @param databaseName  数据库名字
     * @param databaseLevel 数据库版本
     */
    public static synchronized void initializeInstance(Context context, String databaseName, int databaseLevel) {
        // Same first-call-wins rule, so a later call with another name or version is ignored and
        // the first helper stays in use.
        if (instance == null) {
            instance = new DatabaseOperator();
            instance.mDatabaseHelper = new DatabaseHelper(context, databaseName, databaseLevel);
        }
    }

    /**
     * Reference-counted open: only the call that raises the counter to 1 asks the helper for a
     * writable database, and later calls return the same handle. For example, two opens followed
     * by one close keep the handle open.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatebase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatebase;
    }

    /**
     * Closes the handle only when the counter returns to 0, so each openDatabase call must be
     * matched by exactly one closeDatabase call.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatebase.close();
        }
    }

    /**
     * 返回单例
     *
     * @return
     */
    public static DatabaseOperator getInstance() {
        // Not synchronized; it only reads the field, and it throws rather than creating the
        // instance lazily.
        if (instance == null) {
            throw new IllegalStateException(DatabaseOperator.class.getSimpleName() +
                    "is not initialized , call initializeInstance(...) method first.");
        }
        return instance;
    }

    /**
     * 数据库是否开启
     *
     * @return true:开启
     */
    public boolean isOpne() {
        // False both before the first openDatabase call and after the handle has been closed.
        return mDatebase != null && mDatebase.isOpen();
    }

    /**
     * Closes the handle directly and leaves mOpenCounter unchanged, unlike closeDatabase.
     */
    public void close() {
        if (mDatebase != null && mDatebase.isOpen()) {
            mDatebase.close();
        }
    }

    /**
     * Inserts the rows for indexes start (inclusive) to end (exclusive) in one transaction. For
     * example, start 2 and end 5 ask callback.insert for rows 2, 3 and 4, while start equal to end
     * inserts nothing.
     */
    public void insert(final SqlParam sqlParam, int start, int end, final Strategy strategy, @Nullable final DbCallback callback) {
        if (callback != null) {
            callback.before();
        }
        mDatebase.beginTransaction();
        try {
            // A bad range is thrown inside the try block, so it reaches the caller only as
            // callback.error; the transaction ends without being marked successful.
            if (end < 0 || start < 0) {
                throw new IllegalArgumentException("end and start must > 0");
            }
            if (end < start) {
                throw new IllegalArgumentException("end > start is needed");
            }
            long result;

            for (int i = start; i < end; i++) {
                // insertWithOnConflict returns -1 when the row is not inserted, so notifyMsg
                // receives true for each row that is written.
                result = mDatebase.insertWithOnConflict(sqlParam.table(), null, callback.insert(i), strategy.getType());
                callback.notifyMsg(result != -1);
            }
            // Reached only if no row threw; any exception skips this line, and endTransaction then
            // rolls back every row of the batch.
            mDatebase.setTransactionSuccessful();
        } catch (Exception e) {
            if (callback != null) {
                callback.error(sqlParam.table() + " insert Exception:"
                        + e.getMessage());
            }
        } finally {
            // Runs on success and on failure alike, so callback.after always follows
            // callback.before.
            mDatebase.endTransaction();
            if (callback != null) {
                callback.after();
            }
        }
    }

    /**
     * 查詢并将查询到的数据以外部方式返回
     *
     * @param sqlParam 查询参数
     * @param callback 外部接口实现方式回调
     * @return
     */
    public boolean query(SqlParam sqlParam, @Nullable DbCallback callback) {
        if (callback != null) {
            callback.before();
        }
        Cursor cursor = null;
        boolean result = false;
        try {
            // Every query clause, including limit, comes from sqlParam; selection placeholders are
            // filled from sqlParam.value().
            cursor = mDatebase.query(sqlParam.table(), sqlParam.columns(),
                    sqlParam.selection(), sqlParam.value(), sqlParam.groupBy(),
                    sqlParam.having(), sqlParam.orderBy(), sqlParam.limit());

            // moveToFirst positions the cursor on row 0, which lets the do-while pass that row
            // before moving on; an empty result goes to queryEmpty instead.
            if (!cursor.moveToFirst()) {
                callback.queryEmpty(sqlParam.table() + " is Empty! ");
            } else {
                // Logs the row count and, after the loop, the elapsed milliseconds spent in the
                // callback, both at error level.
                Log.e(TAG, "查询数据条目:" + cursor.getCount());
                long time = System.currentTimeMillis();
                do {
                    // The same cursor is handed over once per row, already positioned; it is
                    // closed in the finally block, so the callback must read values out rather
                    // than keep the cursor.
                    callback.query(cursor);
                } while (cursor.moveToNext());
                Log.e(TAG, "游标转换时间:" + (System.currentTimeMillis() - time));
                result = true;
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.error("query Exception:"
                        + e.getMessage());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (callback != null) {
                callback.after();
            }
        }
        // True only when at least one row reached callback.query without an exception.
        return result;
    }

    /**
     * 更新并获取执行结果
     *
     * @param sqlParam 参数
     * @param start    开启
     * @param end      结束
     */
    public void update(final SqlParam sqlParam, final Strategy strategy, int start, int end, @Nullable DbCallback callback) {
        // Keeps the affected-row count of the last update; it is used only to decide the value
        // passed to notifyMsg.
        int result = -1;
        if (callback != null) {
            callback.before();
        }
        mDatebase.beginTransaction();
        try {
            if (end < 0 || start < 0) {
                throw new IllegalArgumentException("end and start must > 0");
            }
            if (end < start) {
                throw new IllegalArgumentException("end > start is needed");
            }
            //仅有一条数据需要修改，则不进行循环
            if (end == start) {
                result = mDatebase.updateWithOnConflict(sqlParam.table(), callback.updateModel(0),
                        sqlParam.selection(), sqlParam.value(), strategy.getType());
                callback.notifyMsg(result > 0);
            } else {
                //修改多条数据，进行循环
                for (int i = start; i < end; i++) {
                    // Each pass applies a different ContentValues to the same selection and
                    // arguments, so every pass targets the same set of rows.
                    result = mDatebase.updateWithOnConflict(sqlParam.table(), callback.updateModel(i)
                            , sqlParam.selection(), sqlParam.value(), strategy.getType());
                    callback.notifyMsg(result > 0);
                }
            }
            // Any exception, including the range checks, skips this line, so all updates in the
            // batch are rolled back together.
            mDatebase.setTransactionSuccessful();
        } catch (Exception e) {
            if (callback != null) {
                callback.error("update Exception:"
                        + e.getMessage());
            }
        } finally {
            mDatebase.endTransaction();
            if (callback != null) {
                callback.after();
            }
        }
    }

    /**
     * 根据sqlParam 传参 删除
     *
     * @param sqlParam SqlParam
     * @param callback 外部删除反馈消息
     */
    public void delete(final SqlParam sqlParam, int start, int end, @Nullable DbCallback callback) {
        // Unlike insert and update, no callback.before is called here, although callback.after
        // still runs in the finally block.
        mDatebase.beginTransaction();
        try {
            if (end < 0 || start < 0) {
                throw new IllegalArgumentException("end and start must > 0");
            }
            if (end < start) {
                throw new IllegalArgumentException("end > start is needed");
            }
            int result;
            for (int i = start; i < end; i++) {
                // Each of the end-start passes runs the same where clause with the same arguments;
                // only the index passed to callback.delete changes.
                result = mDatebase.delete(sqlParam.table(), sqlParam.selection(), sqlParam.value());
                if (callback != null) {
                    callback.notifyMsg(result > 0);
                    callback.delete(result > 0, i);
                }
            }
            mDatebase.setTransactionSuccessful();
        } catch (Exception e) {
            if (callback != null) {
                callback.error("insert Exception:"
                        + e.getMessage());
            }
        } finally {
            mDatebase.endTransaction();
            if (callback != null) {
                callback.after();
            }
        }
    }

    /**
     * 外部批量插入接口
     *
     * @param sqlParam sql parm
     * @param start    开启插入位置
     * @param end      结束插入位置
     * @param callback 回调，必须实现
     */
    public void insertAll(final SqlParam sqlParam, int start, int end, final Strategy strategy, @Nullable final DbCallback callback) {
        // Bulk insert through one precompiled statement reused for indexes start to end-1 inside
        // one transaction; no before or after callbacks are made.
        mDatebase.beginTransaction();
        SQLiteStatement sqLiteStatement = null;
        try {
            //数据合法校验
            if (end < 0 || start < 0) {
                throw new IllegalArgumentException("end and start must > 0");
            }
            if (end < start) {
                throw new IllegalArgumentException("end > start is needed");
            }
            // Returns null when sqlParam has no columns, and that case is reported as an
            // IllegalArgumentException.
            sqLiteStatement = bindInsertAllSql(sqlParam, strategy);
            if (sqLiteStatement == null) {
                throw new IllegalArgumentException("SqlParam.column[] have exception,please check it!!!");
            }
            for (int i = start; i < end; i++) {
                try {
                    // Bindings are cleared before each row so values from the previous row do not
                    // carry over; the callback binds row i and returns the statement to execute.
                    sqLiteStatement.clearBindings();
                    sqLiteStatement = callback.insertAll(sqLiteStatement, i);
                    sqLiteStatement.executeInsert();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage() + "");
                }
            }
            mDatebase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
            if (callback != null) {
                callback.error("insertAll Exception:" + e.getMessage());
            }
        } finally {
            // The transaction is ended before the statement is closed; the statement is closed
            // whether or not the batch succeeded.
            mDatebase.endTransaction();
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
        }
    }

    /**
     * 获取数据库总量
     *
     * @param sqlParam 参数
     * @return
     */
    public int queryCount(SqlParam sqlParam) {
        // Returns 0 both for an empty match and after any exception, so callers cannot tell the
        // two apart.
        int result = 0;
        Cursor cursor;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("Select Count(*) From ").append(sqlParam.table());
            // The WHERE clause is added only when arguments are present, so a selection with no
            // arguments is dropped and the whole table is counted.
            if (sqlParam.value() != null) {
                sb.append(" Where ").append(sqlParam.selection());
            }
            cursor = mDatebase.rawQuery(sb.toString(), sqlParam.value());
            // COUNT(*) yields one row; the loop keeps the first column of the last row read.
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();

        } catch (Exception e) {
            Log.e(TAG, "queryCount Exception:"
                    + e.getMessage());
            result = 0;
        }
        return result;
    }


    /**
     * sql 编译
     *
     * @param sqlParam SqlParam
     * @return
     */
    private SQLiteStatement bindInsertAllSql(SqlParam sqlParam, Strategy strategy) {
        // No columns means no statement can be built; the caller turns the null result into an
        // error.
        if (sqlParam.columns() == null || sqlParam.columns().length == 0) {
            return null;
        }
        StringBuilder sql = new StringBuilder();
        // The strategy's text is placed between INSERT and INTO, so it must be valid SQL at that
        // position.
        sql.append(" INSERT ");
        sql.append(strategy.getValue());
        sql.append(" INTO ");
        sql.append(sqlParam.table());
        // With table t and columns {a, b}, these loops build " INSERT <value> INTO t (a,b)
        // VALUES( ?,?) ", one placeholder per column in the same order.
        for (int i = 0; i < sqlParam.columns().length; i++) {
            if (i == 0) {
                sql.append(" (");
            }
            sql.append(sqlParam.columns()[i]);
            if (i == sqlParam.columns().length - 1) {
                sql.append(") ");
            } else {
                sql.append(",");
            }
        }
        for (int j = 0; j < sqlParam.columns().length; j++) {
            if (j == 0) {
                sql.append(" VALUES( ");
            }
            sql.append("?");
            if (j == sqlParam.columns().length - 1) {
                sql.append(") ");
            } else {
                sql.append(",");
            }
        }
        // Compiled against the current handle, so openDatabase must have run first.
        return mDatebase.compileStatement(sql.toString());
    }

    public void rawQuery(String sql, String[] selectionArgs, @Nullable DbCallback callback) {
        Cursor cursor = null;
        try {
            cursor = mDatebase.rawQuery(sql, selectionArgs);
            // A count of -1 is routed to queryEmpty; a zero-row result instead takes the loop,
            // which makes no calls.
            if (cursor.getCount() == -1) {
                if (callback != null) {
                    callback.queryEmpty("rawQuery is Empty!");
                }
            } else {
                // moveToNext starts from before the first row, so every row is visited; rows are
                // read only when a callback is given.
                while (cursor.moveToNext()) {
                    if (callback != null) {
                        callback.query(cursor);
                    }
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.error("rawQuery Exception:"
                        + e.getMessage());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sql 直接传参查询
     *
     * @param sql           语句
     * @param selectionArgs 参数
     * @param <T>           类型
     * @return 泛型
     */
    public <T> List<T> query(String sql, String[] selectionArgs, Class<T> tClass) {
        // Returns an empty list when tClass is not a direct DatabaseModel subclass, null when
        // getCount reports -1, and otherwise one model per row.
        List<T> models = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDatebase.rawQuery(sql, selectionArgs);
            if (cursor.getCount() == -1) {
                models = null;
            } else {
                try {
                    // Only the direct superclass is compared, so a class two levels below
                    // DatabaseModel yields an empty list.
                    if (tClass.getSuperclass().equals(DatabaseModel.class)) {
                        while (cursor.moveToNext()) {
                            // newInstance needs an accessible no-argument constructor; if it or
                            // fromDdCursor throws, the rows built so far are kept and the rest are
                            // skipped.
                            DatabaseModel databaseModel = (DatabaseModel) tClass.newInstance();
                            databaseModel.fromDdCursor(cursor);
                            models.add((T) databaseModel);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Sql Query Exception:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "query Exception:"
                    + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // After an outer exception this is still the empty list created at the start, not null.
        return models;
    }

    /**
     * SqlParam 查询
     *
     * @param table         表名
     * @param args          having 条件
     * @param selectionArgs 参数
     * @param where         带？条件
     * @param group         group by 条件
     * @param order         order by 条件
     * @param tClass        DataBaseModel
     * @param <T>           数据类型
     * @return 泛型List
     */
    public <T> List<T> query(String table, String where, String[] selectionArgs, String group, String args, String order, Class<T> tClass) {
        // Same mapping as the raw-SQL query, but built with SQLiteDatabase.query, all columns
        // selected and no limit; args is passed as the HAVING clause.
        List<T> models = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDatebase.query(table, null, where, selectionArgs, group, args, order);
            long result = cursor.getCount();
            if (result == -1) {
                models = null;
            } else {
                try {
                    // Only direct subclasses of DatabaseModel are filled; any other class gives an
                    // empty list.
                    if (tClass.getSuperclass().equals(DatabaseModel.class)) {
                        while (cursor.moveToNext()) {
                            DatabaseModel databaseModel = (DatabaseModel) tClass.newInstance();
                            databaseModel.fromDdCursor(cursor);
                            models.add((T) databaseModel);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Sql Query Exception:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "query Exception:"
                    + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    /**
     * SqlParam 查询
     *
     * @param table         表名
     * @param args          having 条件
     * @param selectionArgs 参数
     * @param where         带？条件
     * @param group         group by 条件
     * @param order         order by 条件
     * @param limit         limit 条件
     * @param tClass        DataBaseModel
     * @param <T>           数据类型
     * @return 泛型List
     */
    public <T> List<T> query(String table, String where, String[] selectionArgs, String group, String args, String order, String limit, Class<T> tClass) {
        // Same as the overload above, with limit passed through as SQLite LIMIT text.
        List<T> models = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDatebase.query(table, null, where, selectionArgs, group, args, order, limit);
            long result = cursor.getCount();
            if (result == -1) {
                models = null;
            } else {
                try {
                    // Any failure while building models keeps the rows already added and logs the
                    // error.
                    if (tClass.getSuperclass().equals(DatabaseModel.class)) {
                        while (cursor.moveToNext()) {
                            DatabaseModel databaseModel = (DatabaseModel) tClass.newInstance();
                            databaseModel.fromDdCursor(cursor);
                            models.add((T) databaseModel);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Sql Query Exception:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "query Exception:"
                    + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    /**
     * Sql 直接传参查询
     *
     * @param sql           语句
     * @param selectionArgs 参数
     * @param tClass        DataBaseModel
     * @param <T>           数据类型
     * @return 泛型List
     */
    public <T> List<T> rawQuery(String sql, String[] selectionArgs, Class<T> tClass) {
        // Same contract as query(String, String[], Class): null when getCount reports -1, an empty
        // list for an unsupported class or an outer failure, and otherwise one DatabaseModel per
        // row.
        List<T> models = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDatebase.rawQuery(sql, selectionArgs);
            if (cursor.getCount() == -1) {
                models = null;
            } else {
                try {
                    // Each row becomes a fresh instance filled by fromDdCursor while the cursor is
                    // positioned on that row.
                    if (tClass.getSuperclass().equals(DatabaseModel.class)) {
                        while (cursor.moveToNext()) {
                            DatabaseModel databaseModel = (DatabaseModel) tClass.newInstance();
                            databaseModel.fromDdCursor(cursor);
                            models.add((T) databaseModel);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Sql Query Exception:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "rawQuery Exception:"
                    + e.getMessage());
        } finally {
            // The cursor is closed before return, so models must have copied their values in
            // fromDdCursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }
}
