/*
 * Base of every channel payload: it keeps the method code fixed from construction, and toString
 * defers to display so logging any wrapper prints its subclass's form.
 */
package com.tj.cn.baseframework.base;

/**
 * 通道收发的数据封装基类, method取WrapperMethod中的值
 */
public abstract class Wrapper {

    private int method;

    public Wrapper(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    /**
     * 内容的可读形式, 用于日志和数据流
     */
    public abstract String display();

    @Override
    public String toString() {
        return display();
    }
}
