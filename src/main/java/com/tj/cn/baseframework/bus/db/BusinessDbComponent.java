/*
 * Defines the business database at version 1 with a History table of timed position and vibration
 * samples and a Material table. Both tables are created in onCreate, and no upgrade steps exist
 * yet.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.sqlite.SQLiteDatabase;

public class BusinessDbComponent extends DbComponent {
    /**
     * AUTOINCREMENT makes SQLite never reuse an ID, even after rows are deleted.
     */
    private static final String CREATE_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS [History] (" +
            "[ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "[CoordX] REAL," +
            "[CoordY] REAL," +
            "[Latitude] REAL," +
            "[Longitude] REAL," +
            "[Elevation] REAL," +
            "[Time] INTEGER," +
            "[VehicleID] TEXT," +
            "[Speed] REAL," +
            "[LayerID] INTEGER," +
            "[IsForward] INTEGER," +
            "[IsDynamic] INTEGER," +
            "[VibrateValue] REAL," +
            "[Frequency] REAL," +
            "[Amplitude] REAL," +
            "[Accelerometer] REAL," +
            "[Satellites] INTEGER," +
            "[Qualitylnd] INTEGER," +
            "[Material] INTEGER," +
            "[IsUpload] INTEGER," +
            "[OrderNum] INTEGER" +
            ");";

    /**
     * Keyed by MaterialID alone, so each ID holds one row regardless of MaterialState.
     */
    private static final String CREATE_MATERIAL_TABLE =
            "CREATE TABLE IF NOT EXISTS [Material] (" +
            "[MaterialID] INTEGER PRIMARY KEY," +
            "[MaterialName] TEXT," +
            "[MaterialState] INTEGER" +
            ");";

    public BusinessDbComponent(String dbName, String alias, String path) {
        super(dbName, alias, path,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_HISTORY_TABLE);
        db.execSQL(CREATE_MATERIAL_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
