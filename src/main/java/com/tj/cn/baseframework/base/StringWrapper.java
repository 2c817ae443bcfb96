/*
 * Plain text under the fixed STRING method; display returns the text unchanged, null included.
 */
package com.tj.cn.baseframework.base;

/**
 * 文本数据
 */
public class StringWrapper extends Wrapper {

    private String data;

    public StringWrapper() {
        super(WrapperMethod.STRING);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String display() {
        return data;
    }
}
