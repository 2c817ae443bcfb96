/*
 * Every app path is built as a string from the external storage root plus the Road folder. Each
 * getter asks Environment for the root again on every call and caches nothing. The properties file
 * sits in the same directory as the config database.
 */
package com.tj.cn.commonutils;

import android.os.Environment;

import java.io.File;

/**
 * 程序目录与文件位置。
 * 全部由外部存储根目录推出，不需要Context，所以类初始化阶段（如GetRawData）也能调用。
 * 目录不在这里创建：启动页创建根目录和logo目录，其余目录由使用者自己创建。
 */
public class AppEnvironment {

    private static final String APP_DIR = "Road";

    /**
     * 项目根目录，如 /storage/emulated/0/Road
     */
    public static String getDefaultPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_DIR;
    }

    /**
     * 日志目录
     */
    public static String getLogDir() {
        return getDefaultPath() + File.separator + "log";
    }

    /**
     * logo目录，以"/"结尾，调用方直接在后面拼文件名
     */
    public static String getLogoDir() {
        // Only this getter ends with a separator. The other directory getters do not, so callers
        // add File.separator before a file name.
        return getDefaultPath() + File.separator + "logo" + File.separator;
    }

    /**
     * 业务数据库目录（文件名另给）
     */
    public static String getDbPath() {
        return getDefaultPath() + File.separator + "db";
    }

    /**
     * 配置数据库目录（文件名另给）
     */
    public static String getConfigDbPath() {
        return getDefaultPath() + File.separator + "config";
    }

    /**
     * 配置文件（properties格式）
     */
    public static String getConfigFilePath() {
        return getConfigDbPath() + File.separator + "config.properties";
    }

    /**
     * 施工轨迹目录
     */
    public static String getSgTrackDir() {
        return getDefaultPath() + File.separator + "track";
    }
}
