/*
 * Dialog result listener: click delivers whatever the dialog hands back on confirm, and cancel
 * passes nothing.
 */
package com.tj.cn.commonutils.callback;

/**
 * 对话框的确认与取消回调
 */
public interface DialogCallBack {
    /**
     * 确认，data为对话框交回的数据，可以为null
     */
    void click(Object data);

    void cancel();
}
