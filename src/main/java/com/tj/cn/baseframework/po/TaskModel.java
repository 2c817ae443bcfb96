/*
 * Row model for a task, with seven columns written by name and read back by position in the same
 * order. Every field except EndTime has a getter and a setter. EndTime can only be read, so it
 * gets a value only from fromDdCursor and otherwise stays 0.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 任务（仓位），对应 DB_BASE 的 TaskModel 表；BeginTime 为 0 表示未设置
 * 按列名写入，按列位置读回，顺序：SiteIntervalId, Type, Name, BeginTime, EndTime, State, Elevation
 */
public class TaskModel extends DatabaseModel {

    private String SiteIntervalId;
    private int Type;
    private String Name;
    private long BeginTime;
    private long EndTime;
    private int State;
    private double Elevation;

    public TaskModel() {
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public long getBeginTime() {
        return BeginTime;
    }

    /**
     * No check is made here, and passing 0 puts the begin time back into the unset state.
     */
    public void setBeginTime(long beginTime) {
        BeginTime = beginTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public double getElevation() {
        return Elevation;
    }

    public void setElevation(double elevation) {
        Elevation = elevation;
    }

    @Override
    public ContentValues getContentValues() {
        // An unset BeginTime or EndTime is written as 0, not NULL, which matches the rule that 0
        // means not set.
        ContentValues cv = new ContentValues();
        cv.put("SiteIntervalId", SiteIntervalId);
        cv.put("Type", Type);
        cv.put("Name", Name);
        cv.put("BeginTime", BeginTime);
        cv.put("EndTime", EndTime);
        cv.put("State", State);
        cv.put("Elevation", Elevation);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Positions 0 to 6 follow the put order in getContentValues, so the rows read must return
        // their columns in that order.
        this.SiteIntervalId = cur.getString(0);
        this.Type = cur.getInt(1);
        this.Name = cur.getString(2);
        this.BeginTime = cur.getLong(3);
        this.EndTime = cur.getLong(4);
        this.State = cur.getInt(5);
        this.Elevation = cur.getDouble(6);
    }
}
