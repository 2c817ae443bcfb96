/*
 * Keeps a thread-safe map of named database components under the DB node. The constructor creates
 * four fixed components, the config one at the config path and the others at the shared database
 * path. It registers each name with the bus but does not open it. open() and close() then act on
 * every component in the map, while components added later through registerDb are opened at once
 * and unRegisterDb closes them.
 */
package com.tj.cn.baseframework.bus.db;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.commonutils.AppEnvironment;

import java.util.concurrent.ConcurrentHashMap;

@Node(value = "DB", use = true)
public class DbNode extends BusNode {
    /**
     * Keyed by component name, the same name passed to registerComponent, so map keys and bus
     * registrations stay in step.
     */
    private ConcurrentHashMap<String, DbComponent> map = new ConcurrentHashMap<>();

    public DbComponent getDb(String component) {
        return map.get(component);
    }

    public DbNode() {
        ConfigDbComponent config = new ConfigDbComponent("DB_CONFIG", AppEnvironment.getConfigDbPath(), "DB_CONFIG");
        registerComponent("DB", "DB_CONFIG");
        map.put("DB_CONFIG", config);

        SysDbComponent sys = new SysDbComponent("DB_SYS", AppEnvironment.getDbPath(), "DB_SYS");
        registerComponent("DB", "DB_SYS");
        map.put("DB_SYS", sys);

        BaseDbComponent base = new BaseDbComponent("DB_BASE", AppEnvironment.getDbPath(), "DB_BASE");
        registerComponent("DB", "DB_BASE");
        map.put("DB_BASE", base);

        TileDbComponent tile = new TileDbComponent("DB_TILE", AppEnvironment.getDbPath(), "DB_TILE");
        registerComponent("DB", "DB_TILE");
        map.put("DB_TILE", tile);
    }

    /**
     * A name already in the map is ignored, so the passed db is neither opened nor stored and the
     * first one stays.
     */
    public void registerDb(String component, DbComponent db) {
        DbComponent database = map.get(component);

        if (database == null) {
            db.openDatabase();
            map.put(component, db);
            registerComponent("DB", component);
        }
    }

    /**
     * Closes, unregisters and removes the entry from map, so the name can be registered again.
     */
    public void unRegisterDb(String component) {
        DbComponent database = map.remove(component);

        if (database != null) {
            unRegisterComponent("DB", component);
            database.closeDatabase();
        }
    }

    @Override
    public void open() {
        for (DbComponent db : map.values()) {
            db.openDatabase();
        }
    }

    @Override
    public void close() {
        for (DbComponent db : map.values()) {
            db.closeDatabase();
        }
    }
}
