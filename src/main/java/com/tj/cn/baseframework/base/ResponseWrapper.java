/*
 * Result of one HTTP request under the fixed HTTP_RESPONSE method; tag links it back to its
 * request, and success decides whether data is the reply body or an error text.
 */
package com.tj.cn.baseframework.base;

/**
 * http应答, tag为请求的标记, 失败时data为错误信息
 */
public class ResponseWrapper extends Wrapper {

    /**
     * False by default, so a wrapper that is never set reads as a failure.
     */
    private boolean success;
    private String data;
    private String tag;

    public ResponseWrapper() {
        super(WrapperMethod.HTTP_RESPONSE);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String display() {
        return "[tag=" + tag + ", success=" + success + ", data=" + data + "]";
    }
}
