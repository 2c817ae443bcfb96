/*
 * Database component at schema version 1 that creates per-name raster tables of Row/Col cells,
 * each holding a pass count and a real VCV value, with one row per cell.
 */
package com.tj.cn.baseframework.bus.db;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

public class RasterDbComponent extends DbComponent {

    private final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS [%s] ([Row] Integer,[Col] Integer,[PassCount] Integer,[VCV] REAL,UNIQUE(Row, Col));";

    public RasterDbComponent(String key, String path, String file) {
        super(key, path, file, 1);
    }

    @Override
    public void createTable(SqlParam sqlParam) {
        String sql = String.format(CREATE_TABLE, sqlParam.table());
        execSQL(sql);
    }
}
