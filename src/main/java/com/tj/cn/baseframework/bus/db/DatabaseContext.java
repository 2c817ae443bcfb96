/*
 * Context wrapper that sends database file lookup to a fixed directory, creating the directory
 * when it is missing. Both openOrCreateDatabase overrides resolve their file through
 * getDatabasePath, so any database opened through this context lands in that directory.
 */
package com.tj.cn.baseframework.bus.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 数据库上下文：把数据库文件放到指定目录（不存在时创建），而不是应用私有的 databases 目录
 */
public class DatabaseContext extends ContextWrapper {
    /**
     * Target directory, used as given. A relative path resolves against the process working
     * directory, not the app's files directory.
     */
    private final String dir;

    public DatabaseContext(Context base, String dir) {
        super(base);
        this.dir = dir;
    }

    @Override
    public File getDatabasePath(String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode argument is not passed on; the file is opened at the redirected path.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // This overload passes a path string so that the error handler can be supplied.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
