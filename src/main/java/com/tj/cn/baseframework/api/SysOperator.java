/*
 * Keeps one SysModel in memory as the session's settings (user, section, site, task, device and
 * project ids) and exposes its fields through static getters and setters. The static initializer
 * runs init(null), which searches the SysModel table for a row whose State is "1"; when the query
 * callback delivers one, it loads that row and sets mode to 1. While no model is loaded, getters
 * return null (0 for the login time) and setters do nothing. Edits stay in memory until saveConfig
 * or checkOut writes the model back as a replace insert.
 */
package com.tj.cn.baseframework.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tj.cn.baseframework.dao.SysDao;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 配置类辅助类
 */

public class SysOperator {
    private static final String TAG = "SysOperator";
    /**
     * Null until a query in init delivers a row, or until init is given a user name; every
     * accessor checks it before use.
     */
    private static SysModel sys = null;

    //模式:
    //0. 无已登录用户;
    //1. 已有用户登录;
    private static int mode = 0;

    public static int getMode() {
        return mode;
    }

    static {
        // Runs once when the class is loaded, so the first use of any member already triggers the
        // lookup for a row with State "1".
        init(null);
    }

    /**
     * With a user name, loads that user's row by UserName; without one, looks for the row marked
     * State "1" and updates mode. The user-name branch never changes mode.
     */
    public static void init(String userName) {
        if (!CharUtils.isEmpty(userName)) {
            // A blank model is installed before the query, so if no row matches, the setters still
            // have an object to fill and saveConfig can store it.
            sys = new SysModel();
            SysDao dao = new SysDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("SysModel")
                    .selection("UserName = ?", new String[]{userName})
                    .build();
            dao.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    // A fresh model is filled from the cursor and only then assigned, replacing
                    // the blank one.
                    SysModel sysModel = new SysModel();
                    sysModel.fromDdCursor(cursor);
                    sys = sysModel;
                }

                @Override
                protected void queryEmptyReal(String msg) {

                }
            });
        }else{
            SysDao dao = new SysDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("SysModel")
                    .selection("State = ?", new String[]{"1"})
                    .build();
            // Clearing first means a previous user and mode 1 don't survive when no row has State
            // "1".
            sys = null;
            mode = 0;
            dao.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    Log.d(TAG, "已有用户登录");
                    SysModel sysModel = new SysModel();
                    sysModel.fromDdCursor(cursor);
                    sys = sysModel;
                    mode = 1;
                }

                @Override
                protected void queryEmptyReal(String msg) {

                }
            });
        }
    }

    public static void setUserName(String username){
        if (sys != null)
            sys.setUserName(username);
    }

    public static String getUserName() {
        return sys != null ? sys.getUserName() : null;
    }

    public static String getSiteId() {
        return sys != null ? sys.getSiteId() : null;
    }

    /**
     * Choosing a site invalidates the task and interval picked under the old site, so both are
     * cleared; the section is kept.
     */
    public static void setSiteId(String siteId) {
        if (sys != null) {
            sys.setSiteId(siteId);
            sys.setTaskId(null);
            sys.setSiteIntervalId(null);
        }
    }

    public static String getTaskId() {
        return sys != null ? sys.getTaskId() : null;
    }

    public static void setTaskId(String taskId) {
        if (sys != null) {
            sys.setTaskId(taskId);
            sys.setSiteIntervalId(null);
        }
    }

    public static String getTaskName() {
        return sys != null ? sys.getTaskName() : null;
    }

    public static void setTaskName(String taskName) {
        if (sys != null)
            sys.setTaskName(taskName);
    }

    public static String getSectName() {
        return sys != null ? sys.getSectName() : null;
    }

    public static void setSectName(String sectName) {
        if (sys != null)
            sys.setSectName(sectName);
    }

    public static String getSectId() {
        return sys != null ? sys.getSectionId() : null;
    }

    /**
     * Only a non-empty id that differs from the current one takes effect, and then site, task and
     * interval are cleared. Example: with section "B1", setSectId("B2") stores B2 and nulls the
     * three ids, while setSectId("B1") again, or an id CharUtils.isEmpty reports empty, changes
     * nothing.
     */
    public static void setSectId(String bdId) {
        if (sys != null) {
            if (!CharUtils.isEmpty(bdId) && !bdId.equals(sys.getSectionId())) {
                sys.setSectionId(bdId);
                sys.setSiteId(null);
                sys.setTaskId(null);
                sys.setSiteIntervalId(null);
            }
        }
    }

    public static String getSiteIntervalId() {
        return sys != null ? sys.getSiteIntervalId() : null;
    }

    public static void setSiteIntervalId(String siteIntervalId) {
        if (sys != null)
            sys.setSiteIntervalId(siteIntervalId);
    }

    public static String getTerminalId() {
        return sys != null ? sys.getTerminalId() : null;
    }

    public static void setTerminalId(String terminalId) {
        if (sys != null)
            sys.setTerminalId(terminalId);
    }

    public static String getMachineId() {
        return sys != null ? sys.getMachineId() : null;
    }

    public static void setMachineId(String machineId) {
        if (sys != null)
            sys.setMachineId(machineId);
    }

    public static void setRandomCode(String randomCode) {
        if (sys != null)
            sys.setRandomCode(randomCode);
    }

    public static String getRandomCode() {
        return sys != null ? sys.getRandomCode() : null;
    }

    public static void setLoginTime(long loginTime) {
        if (sys != null)
            sys.setLoginTime(loginTime);
    }

    /**
     * 0 here means no model is loaded.
     */
    public static long getLoginTime() {
        return sys != null ? sys.getLoginTime() : 0;
    }

    public static void setState(int state) {
        if (sys != null)
            sys.setState(state);
    }

    /**
     * Returns false without touching the database when no model is loaded.
     */
    public static boolean saveConfig() {
        return sys != null ? syncSysTable() : false;
    }

    /**
     * Marks the model State 0 and writes it, so the stored row no longer matches the State "1"
     * lookup in init(null); sys and mode in memory are left as they are.
     */
    public static void checkOut() {
        if (sys == null)
            return;
        sys.setState(0);
        syncSysTable();
    }

    public static void setProductKey(String ProductKey){
        if(sys != null)
            sys.setProductKey(ProductKey);
    }

    public static String getProductKey(){
        return sys != null ? sys.getProductKey() : null;
    }

    public static void setDeviceName(String DeviceName){
        if(sys != null)
            sys.setDeviceName(DeviceName);
    }

    public static String getDeviceName(){
        return sys != null ? sys.getDeviceName() : null;
    }

    public static void setDeviceSecret(String DeviceSecret){
        if(sys != null)
            sys.setDeviceSecret(DeviceSecret);
    }

    public static String getDeviceSecret(){
        return sys != null ? sys.getDeviceSecret() : null;
    }

    public static void setCategory(String s){
        if(sys != null)
            sys.setCategory(s);
    }

    public static String getCategory(){
        return sys != null ? sys.getCategory() : null;
    }

    public static String getProjectId(){
        return sys != null ? sys.getProjectId() : null;
    }

    public static void setProjectId(String projectId){
        if(sys!=null)
           sys.setProjectId(projectId);
    }

    /**
     * Writes the current model with Strategy.REPLACE; the InsertCallback returns sys's
     * ContentValues for whatever index it is asked for. The result is true when the callback's
     * count is above zero.
     */
    private static boolean syncSysTable() {
        SysDao dao = new SysDaoImpl();
        SqlParam param = new SqlParam.Builder("SysModel")
                .build();
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return sys.getContentValues();
            }
        };
        dao.insert(param, Strategy.REPLACE,  callback);
        // Logs the row count for the same SqlParam, which has no selection.
        Log.i(TAG, dao.queryCount(param)+"");
        return callback.count() > 0;
    }
}
