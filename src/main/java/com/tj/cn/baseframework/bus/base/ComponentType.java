/*
 * Constants naming components, grouped by prefix: SSM_ entries, standalone *_COMPONENT entries,
 * and DB_ entries for databases. Each value equals its field name, so a value that is stored or
 * compared elsewhere must not be changed on its own.
 */
package com.tj.cn.baseframework.bus.base;

public class ComponentType {
    public static final String SSM_BOARD = "SSM_BOARD";
    public static final String SSM_CAN = "SSM_CAN";
    public static final String SSM_HALL = "SSM_HALL";
    public static final String SSM_RATE = "SSM_RATE";
    public static final String SSM_ENCODER = "SSM_ENCODER";
    public static final String SSM_SIXENTS = "SSM_SIXENTS";
    public static final String SSM_RADIO = "SSM_RADIO";
    public static final String SSM_INCLINATION = "SSM_INCLINATION";
    public static final String SSM_LED = "SSM_LED";
    public static final String SSM_HAMMER = "SSM_HAMMER";
    public static final String SSM_UPLOAD = "SSM_UPLOAD";
    public static final String SSM_SYS = "SSM_SYS";
    public static final String SSM_CROS = "SSM_CROS";
    public static final String SSM_TJS="SSM_TJS";
    public static final String SSM_TEMPERATURE = "SSM_TEMPERATURE";
    public static final String SSM_IOT = "SSM_IOT";
    public static final String SSM_SWIOT = "SSM_SWIOT";
    public static final String SSM_ELECTRIC = "SSM_ELECTRIC";
    public static final String SSM_ULTRASONIC = "SSM_ULTRASONIC";
    public static final String SSM_ULTRASONIC2 = "SSM_ULTRASONIC2";

    /**
     * Names ending in _COMPONENT carry no SSM_ or DB_ prefix.
     */
    public static final String PROCESS_COMPONENT = "PROCESS_COMPONENT";
    public static final String TRACK_COMPONENT = "TRACK_COMPONENT";
    public static final String SYS_COMPONENT = "SYS_COMPONENT";

    public static final String UPLOAD_COMPONENT = "UPLOAD_COMPONENT";
    public static final String TILE_COMPONENT = "TILE_COMPONENT";
    public static final String STRATEGY_COMPONENT = "STRATEGY_COMPONENT";
    public static final String MOULD_COMPONENT = "MOULD_COMPONENT";

    /**
     * The DB_ group is kept apart from the component names above it.
     */
    public static final String DB_TILE = "DB_TILE";
    public static final String DB_SYS = "DB_SYS";
    public static final String DB_BASE = "DB_BASE";
    public static final String DB_CONFIG = "DB_CONFIG";
    public static final String DB_BUSINESS = "DB_BUSINESS";
}
