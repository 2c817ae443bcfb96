/*
 * Mirrors configuration pairs between an in-memory map and a database table, and uses a pending
 * set for keys whose writes did not succeed. Every public method is synchronized on the instance.
 * getProperty and setProperty first run checkLoad, so the first access after the database opens
 * runs load, which merges the table's rows and then retries the pending writes.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.dao.ConfigDao;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 持久化的配置键值存储，数据保存在 DB_CONFIG 的 ConfigModel 表（Name, Value, UpdateTime）。
 * load 读入全部行；每次 setProperty 都立即写库（REPLACE）。
 * 数据库尚未开启时值只保存在内存中：读取返回内存值或默认值，写入记为待写；
 * 数据库开启后的第一次访问会补做 load，并把待写的值写入数据库（待写值优先于库中旧值）。
 */
public class CustomProperties {
    private static final String TAG = "CustomProperties";
    private static final String DB = "DB_CONFIG";
    private static final String TABLE = "ConfigModel";

    /**
     * Holds every value set through setProperty, whether or not the database write succeeded.
     */
    private final Map<String, String> values = new HashMap<>();
    /**
     * Keys whose value in the map is newer than the table. load lets them win over stored rows.
     */
    private final Set<String> pending = new HashSet<>();
    private final ConfigDao dao = new ConfigDaoImpl();
    /**
     * Set only after load's query has run. While it is false, each access tries the load again.
     */
    private boolean loaded = false;

    public CustomProperties() {
    }

    /**
     * 从数据库读入全部配置
     *
     * @throws Exception 数据库未开启
     */
    public synchronized void load() throws Exception {
        if (!isDbOpen()) {
            throw new IllegalStateException(DB + " is not open, config kept in memory");
        }
        List<ConfigModel> rows = dao.queryAll(new SqlParam.Builder(TABLE).build());
        for (ConfigModel row : rows) {
            // A value set while the database was closed is not overwritten by the older row with
            // the same name.
            if (!pending.contains(row.getName())) {
                values.put(row.getName(), row.getValue());
            }
        }
        // loaded is set before the flush, so pending writes that fail stay queued without a new
        // query. They leave the set only when a later setProperty or an explicit load succeeds.
        loaded = true;
        // Iterates over a copy because keys are removed from pending inside the loop.
        for (String key : new ArrayList<>(pending)) {
            if (write(key, values.get(key))) {
                pending.remove(key);
            }
        }
    }

    /**
     * @return 存储的值；没有该键（或值为 null）时返回 def
     */
    public synchronized String getProperty(String key, String def) {
        checkLoad();
        String value = values.get(key);
        // A key stored with a null value also falls back: after setProperty("k", null),
        // getProperty("k", "x") returns "x".
        return value != null ? value : def;
    }

    /**
     * 设置并写入数据库
     *
     * @return 是否已写入数据库；未写入时值仍保存在内存中，待数据库开启后写入
     */
    public synchronized boolean setProperty(String key, String value) {
        checkLoad();
        values.put(key, value);
        if (write(key, value)) {
            pending.remove(key);
            return true;
        }
        pending.add(key);
        return false;
    }

    /**
     * 数据库开启后尚未加载过时补做加载
     */
    private void checkLoad() {
        if (!loaded && isDbOpen()) {
            try {
                load();
            } catch (Exception e) {
                // The failure is only logged and loaded stays false, so the next get or set tries
                // again.
                Log.e(TAG, "load Exception:" + e.getMessage());
            }
        }
    }

    private boolean write(String key, String value) {
        final ConfigModel model = new ConfigModel();
        model.setName(key);
        model.setValue(value);
        model.setUpdateTime(System.currentTimeMillis());
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return model.getContentValues();
            }
        };
        dao.insert(new SqlParam.Builder(TABLE).build(), Strategy.REPLACE, callback);
        // insertReal returns the same model's ContentValues for any index. A positive callback
        // count is treated as written.
        return callback.count() > 0;
    }

    private static boolean isDbOpen() {
        DbComponent db = DbComponent.find(DB);
        // A database that find does not return, or one that is not open, both count as closed.
        return db != null && db.isOpen();
    }
}
