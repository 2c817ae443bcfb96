/*
 * Config row model that moves Name, Value and UpdateTime between ContentValues for writing and a
 * Cursor for reading.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 配置项，对应配置库 DB_CONFIG 的 ConfigModel 表
 * 按列名写入，按列位置读回，顺序：Name, Value, UpdateTime
 */
public class ConfigModel extends DatabaseModel {

    private String Name;
    private String Value;
    private long UpdateTime;

    public ConfigModel() {
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public long getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        UpdateTime = updateTime;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("Name", Name);
        cv.put("Value", Value);
        // The class never stamps UpdateTime itself, so it writes 0 unless setUpdateTime was called
        // before getContentValues.
        cv.put("UpdateTime", UpdateTime);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Positions 0 to 2 follow the put order in getContentValues, so the rows read must return
        // their columns in that order or the wrong fields get filled.
        this.Name = cur.getString(0);
        this.Value = cur.getString(1);
        this.UpdateTime = cur.getLong(2);
    }
}
