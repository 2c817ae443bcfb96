/*
 * Defines the base database schema at version 5: users, tasks, login state, sites, piling zones,
 * pile points, terminals, machines, road coordinates and materials. onCreate builds every table at
 * once and inserts a default piling zone. onUpgrade walks each version between the old and new
 * number and creates only the tables that version introduced. createBaseTable is overridden with
 * nothing, so onCreate is the only place tables are made here.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.sqlite.SQLiteDatabase;

public class BaseDbComponent extends DbComponent {
    /**
     * SysModel is keyed by UserName, so a second row for the same user name violates the primary
     * key.
     */
    private static final String CREATE_SYS_TABLE = "CREATE TABLE IF NOT EXISTS [SysModel] (" +
            "[UserName] TEXT PRIMARY KEY NOT NULL," +
            "[RandomCode] TEXT," +
            "[SiteId] TEXT," +
            "[SectName] TEXT," +
            "[SectionId] TEXT," +
            "[SiteIntervalId] TEXT," +
            "[TerminalId] TEXT," +
            "[MachineId] TEXT," +
            "[LoginTime] INTEGER," +
            "[State] INTEGER," +
            "[TaskId] TEXT," +
            "[TaskName] TEXT," +
            "[Category] TEXT," +
            "[ProductKey] TEXT," +
            "[DeviceName] TEXT," +
            "[DeviceSecret] TEXT," +
            "[ProjectId] TEXT" +
            ");";

    /**
     * Composite key: the same SiteId may appear once under each AreaId.
     */
    private static final String CREATE_SITE_TABLE = "CREATE TABLE IF NOT EXISTS  [SiteModel] (" +
            "[DbName] TEXT," +
            "[ZoneCode] TEXT," +
            "[AreaName] TEXT," +
            "[SiteCode] TEXT," +
            "[SiteStartMile] TEXT," +
            "[SiteEndMile] TEXT," +
            "[SiteCenterMile] TEXT," +
            "[AreaId] TEXT," +
            "[SiteId] TEXT," +
            "PRIMARY KEY(AreaId,SiteId)" +
            ");";

    private static final String CREATE_PILINGZONE_TABLE = "CREATE TABLE IF NOT EXISTS [PilingZoneModel](" +
            "[SiteIntervalId] TEXT PRIMARY KEY NOT NULL," +
            "[SiteId] TEXT," +/*场地桩单元编号*/
            "[StartMile] TEXT," +/*起始桩号*/
            "[EndMile] TEXT," +/*结束桩号*/
            "[Length] REAL," +/*桩长*/
            "[PileType] INTEGER," +/*桩型*/
            "[MinLength] REAL," +/*最短桩长*/
            "[MaxLength] REAL," +/*最长桩长*/
            "[VSpacing] REAL," +/*垂直间距*/
            "[HSpacing] REAL," +/*水平间距*/
            "[MakeType] INTEGER," +/*成桩工艺*/
            "[PileDiameter] INTEGER," +/*设计桩径*/
            "[DesignNum] INTEGER," +/*设计根数*/
            "[Type] INTEGER," +/*0：虚拟线路，1：真实线路*/
            "[PilingZoneName] TEXT" +
            ");";

    private static final String CREATE_TASK_TABLE = "CREATE TABLE IF NOT EXISTS [TaskModel](" +
            "[SiteIntervalId] TEXT PRIMARY KEY NOT NULL," +
            "[Type] INTEGER," +
            "[Name] TEXT," +
            "[BeginTime] INTEGER," +
            "[EndTime] INTEGER," +
            "[State] INTEGER," +
            "[Elevation] REAL" +
            ");";

    private static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS  [UserModel] (" +
            "[UserId] TEXT PRIMARY KEY NOT NULL," +
            "[UserName] TEXT," +
            "[UserPhone] TEXT" +
            ");";

    private static final String CREATE_TERMINAL_TABLE = "CREATE TABLE IF NOT EXISTS [DeviceInfoModel] (" +
            "[TerminalId] TEXT PRIMARY KEY NOT NULL," +
            "[Vendor] INTEGER," +
            "[TerminalCode] TEXT" +
            ");";

    private static final String CREATE_PILE_TABLE = "CREATE TABLE IF NOT EXISTS [PilePointModel] (" +
            "[UUID] TEXT PRIMARY KEY NOT NULL," +
            "[PileName] TEXT," +
            "[DesignX] REAL," +
            "[DesignY] REAL," +
            "[DesignH] REAL," +
            "[DesignLength] REAL," +
            "[IsFinish] INTEGER," +
            "[InfactX] REAL," +
            "[InfactY] REAL," +
            "[InfactH] REAL," +
            "[PileDiameter] INTEGER," +
            "[Material] TEXT," +
            "[Row] INTEGER," +
            "[Sequence] INTEGER," +
            "[SiteIntervalId] TEXT," +
            "[MileValue] REAL," +
            "[DpLength] REAL," +
            "[CpLength] REAL," +
            "[IsFirst] INTEGER," +
            "[OldUUID] TEXT," +
            "[CooileTop] REAL," +
            "[TopHeight] REAL," +
            "[SiteId] TEXT," +
            "[AreaId] TEXT," +
            "[PilingZoneName] TEXT," +
            "[Rid] INTEGER" +
            ");";

    private static final String CREATE_MACHINE_TABLE = "CREATE TABLE IF NOT EXISTS [PipeMachine] (" +
            "[MachineId] TEXT PRIMARY KEY NOT NULL," +
            "[MachineCode] TEXT," +
            "[MachineType] INTEGER," +
            "[MachineManufacturer] TEXT," +
            "[MachineDate] TEXT," +
            "[MachineModel] TEXT," +
            "[PipeDiameter] REAL," +
            "[ContactPerson] TEXT," +
            "[ContactPhone] TEXT," +
            "[CalibrationDate] TEXT," +
            "[CheckReport] TEXT," +
            "[CheckCycle] INTEGER," +
            "[PumpModel] TEXT," +
            "[PumpVendor] TEXT," +
            "[PumpNumber] TEXT," +
            "[DrillPower] INTEGER," +
            "[HoldingConi] REAL," +
            "[CavliftSpd] REAL," +
            "[TrsyRept] TEXT," +
            "[Type] INTEGER," +
            "[NextCalibrationDate] TEXT" +
            ");";

    /**
     * Composite key: one MaterialID may appear once per MaterialState. The business database's
     * Material table is keyed by MaterialID alone.
     */
    private static final String CREATE_MATERIAL_TABLE = "CREATE TABLE IF NOT EXISTS [Material] (" +
            "[MaterialID] INTEGER," +
            "[MaterialName] TEXT," +
            "[MaterialState] INTEGER," +
            "PRIMARY KEY(MaterialID,MaterialState)" +
            ");";//材料状态(0 : 护筒,1 : 混凝土)

    private static final String CREATE_ROAD_TABLE = "CREATE TABLE IF NOT EXISTS  [Road] (" +
            "[Mile] TEXT PRIMARY KEY NOT NULL," +
            "[Lx] REAL," +
            "[Ly] REAL," +
            "[Cx] REAL," +
            "[Cy] REAL," +
            "[Rx] REAL," +
            "[Ry] REAL" +
            ");";//Road 线路坐标

    /**
     * On a clash with the SiteIntervalId key, REPLACE deletes the old row and inserts this one, so
     * running it again still leaves one 'Default' row. Columns not listed get NULL.
     */
    private static final String CREATE_DEFAULT_PILINGZONE = "REPLACE INTO [PilingZoneModel](SiteIntervalId,Type,PilingZoneName,PileType) VALUES ('Default',0,'默认线路',0)";

    public BaseDbComponent(String dbName, String alias, String path) {
        // Schema version 5. A new table needs this raised, a matching case in onUpgrade and a
        // statement in onCreate.
        super(dbName, alias, path,5);
    }

    @Override
    public void createBaseTable() {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the complete current schema in one pass, including the Road, Material and
        // TaskModel tables that later versions added.
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_TASK_TABLE);
        db.execSQL(CREATE_SYS_TABLE);
        db.execSQL(CREATE_SITE_TABLE);
        db.execSQL(CREATE_PILINGZONE_TABLE);
        db.execSQL(CREATE_PILE_TABLE);
        db.execSQL(CREATE_TERMINAL_TABLE);
        db.execSQL(CREATE_MACHINE_TABLE);
        // Must run after CREATE_PILINGZONE_TABLE, since it writes into that table.
        db.execSQL(CREATE_DEFAULT_PILINGZONE);
        db.execSQL(CREATE_ROAD_TABLE);
        db.execSQL(CREATE_MATERIAL_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 逐个版本执行升级，跨多个版本升级时不遗漏中间新增的表
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            // Example: oldVersion 2 and newVersion 5 run cases 3, 4 and 5, creating Road, Material
            // and TaskModel. Versions with no case change nothing. IF NOT EXISTS makes a repeated
            // creation harmless. Only new tables are made, so a column added to an existing
            // table's statement reaches fresh databases only.
            switch (version){
                case 3:
                    db.execSQL(CREATE_ROAD_TABLE);//版本3新增 Road 表
                    break;
                case 4:
                    db.execSQL(CREATE_MATERIAL_TABLE);
                    break;
                case 5:
                    db.execSQL(CREATE_TASK_TABLE);//版本5新增 CREATE_TASK_TABLE（任务表）
                    break;
            }
        }
    }
}
