/*
 * Turns the generic delete hook into deleteReal, passing the result flag and the row index through
 * unchanged.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

/**
 * 删除回调：result 为是否删除了数据
 */
public abstract class DeleteCallback extends DbCallback {

    public abstract void deleteReal(boolean result, int index);

    @Override
    public void delete(boolean ok, int i) {
        deleteReal(ok, i);
    }
}
