/*
 * Row model for an operator with three text columns. All three can be set but only UserName can be
 * read back, and rows move to and from the table through getContentValues and fromDdCursor.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 操作人员，对应 DB_BASE 的 UserModel 表
 * 按列名写入，按列位置读回，顺序：UserId, UserName, UserPhone
 */
public class UserModel extends DatabaseModel {

    private String UserId;
    private String UserName;
    private String UserPhone;

    public UserModel() {
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("UserId", UserId);
        cv.put("UserName", UserName);
        cv.put("UserPhone", UserPhone);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Positions 0 to 2 follow the put order in getContentValues, so a query must return its
        // columns in that order.
        this.UserId = cur.getString(0);
        this.UserName = cur.getString(1);
        this.UserPhone = cur.getString(2);
    }
}
