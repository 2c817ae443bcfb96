package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * 数据库实体基类
 * 子类需有公开的无参构造方法（查询时通过 newInstance 创建），并直接继承本类。
 * 实现 Serializable，以便整体深拷贝。
 */
public abstract class DatabaseModel implements Serializable {

    /**
     * 以列名为键的插入/更新值
     */
    public abstract ContentValues getContentValues();

    /**
     * 从游标当前行读取数据
     */
    public abstract void fromDdCursor(Cursor cur);
}
