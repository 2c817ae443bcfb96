package com.tj.cn.baseframework.bus.db;

import android.database.sqlite.SQLiteDatabase;

public class SysDbComponent extends DbComponent {
    public SysDbComponent(String key, String path, String file) {
        // The 5 passed here must stay equal to the newest case handled in onUpgrade.
        super(key, path, file, 5);
    }

    // 创建系统跟踪表语句
    private static final String CREATE_SYSTRACK_TABLE = "CREATE TABLE IF NOT EXISTS [SysTrack] "
            + "([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "[X] REAL,"
            + "[Y] REAL,"
            + "[Latitude] REAL,"
            + "[Longitude] REAL,"
            + "[Elevation] REAL,"
            + "[Depth] REAL,"
            + "[Time] INTEGER,"
            + "[VehicleID] TEXT,"
            + "[Speed] REAL,"
            + "[IsForward] INTEGER,"
            + "[Temperature] TEXT,"
            + "[Ultrasonic] TEXT,"
            + "[SatelliteNumb] INTEGER,"
            + "[GpsQualitylnd] INTEGER,"
            + "[CompactionType] INTEGER,"
            + "[CompactionLayer] INTEGER,"
            + "[IsHistory] INTEGER,"
            + "[OrderNum] INTEGER,"
            + "[Angle] REAL,"
            + "[Fre] REAL,"
            + "[Amp] REAL);";

    //创建所有表语句
    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("数据库版本:"+db.getVersion());
        // The create statement already holds Angle, OrderNum, Fre and Amp, so a fresh database
        // needs no upgrade step.
        db.execSQL(CREATE_SYSTRACK_TABLE);
    }

    //逐个版本添加列
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("数据库版本升级:" + oldVersion + "--->" + newVersion);

        // Every step from oldVersion + 1 up to newVersion runs, so a database several versions
        // behind gets all the columns it lacks. Raising the version means adding a case here and
        // adding the column to CREATE_SYSTRACK_TABLE.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
        switch (version) {
            case 2: {
                // Angle is added by the version 4 step, after OrderNum, as in
                // CREATE_SYSTRACK_TABLE; adding it here too would duplicate the column.
                break;
            }
            case 3: {
                String order = "ALTER TABLE [SysTrack] ADD COLUMN OrderNum INTEGER DEFAULT 0";
                db.execSQL(order);
                break;
            }
            case 4: {
                String angle = "ALTER TABLE [SysTrack] ADD COLUMN Angle REAL DEFAULT 0";
                db.execSQL(angle);
                break;
            }
            case 5: {
                String fre = "ALTER TABLE [SysTrack] ADD COLUMN Fre REAL DEFAULT 0";
                db.execSQL(fre);
                String amp = "ALTER TABLE [SysTrack] ADD COLUMN Amp REAL DEFAULT 0";
                db.execSQL(amp);
                break;
            }
            default:
                break;
        }
        }
    }

}
