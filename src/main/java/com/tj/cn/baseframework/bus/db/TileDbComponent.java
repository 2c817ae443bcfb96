/*
 * Database component at schema version 1 that creates tile tables on request, taking the table
 * name from SqlParam; createBaseTable is overridden to create nothing.
 */
package com.tj.cn.baseframework.bus.db;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

public class TileDbComponent extends DbComponent {

    /**
     * Unlike the raster schema, the table name here is inserted without square brackets.
     */
    private final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS %s ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[Gid] Integer,[Uuid] Text,[Type] Integer,[Row] Integer,[Col] Integer,[Len] Integer,[Property] Text);";

    public TileDbComponent(String key, String path, String file) {
        super(key, path, file, 1);
    }

    @Override
    public void createTable(SqlParam sqlParam) {
        String sql = String.format(CREATE_TABLE,sqlParam.table());
        execSQL(sql);
    }

    @Override
    public void createBaseTable() {

    }
}
