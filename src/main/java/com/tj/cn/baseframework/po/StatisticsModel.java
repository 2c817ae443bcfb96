/*
 * Model for a daily summary row. fromDdCursor fills all four values by position and getters expose
 * them. Only the two counts can be changed afterwards, and getContentValues writes all four back
 * under their names.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 每日统计，SysTrack 按天汇总查询的一行（不是表）：StartTime、EndTime 为当天最早、最晚时间，HistoryCount 为未上传条数，UploadCount 为已上传条数
 * 按列名写入，按列位置读回，顺序：StartTime, EndTime, HistoryCount, UploadCount
 */
public class StatisticsModel extends DatabaseModel {

    private long StartTime;
    private long EndTime;
    private int HistoryCount;
    private int UploadCount;

    public StatisticsModel() {
    }

    public long getStartTime() {
        return StartTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public int getHistoryCount() {
        return HistoryCount;
    }

    public void setHistoryCount(int historyCount) {
        HistoryCount = historyCount;
    }

    public int getUploadCount() {
        return UploadCount;
    }

    public void setUploadCount(int uploadCount) {
        UploadCount = uploadCount;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("StartTime", StartTime);
        cv.put("EndTime", EndTime);
        cv.put("HistoryCount", HistoryCount);
        cv.put("UploadCount", UploadCount);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // The summary query has to select its columns in this position order. The two times are
        // read as long and the two counts as int.
        this.StartTime = cur.getLong(0);
        this.EndTime = cur.getLong(1);
        this.HistoryCount = cur.getInt(2);
        this.UploadCount = cur.getInt(3);
    }
}
