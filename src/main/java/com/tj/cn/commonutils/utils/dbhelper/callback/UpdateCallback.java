/*
 * Routes the update hook to updateReal and returns the values the subclass builds for update
 * number index.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * 更新回调：返回第 index 次更新的值
 */
public abstract class UpdateCallback extends DbCallback {

    public abstract ContentValues updateReal(int index);

    @Override
    public ContentValues updateModel(int i) {
        return updateReal(i);
    }
}
