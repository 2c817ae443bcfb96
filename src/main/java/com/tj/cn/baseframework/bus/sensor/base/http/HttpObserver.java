/*
 * Observer with empty success and error callbacks taking a tag; subclasses override what they
 * need.
 */
package com.tj.cn.baseframework.bus.sensor.base.http;

import com.tj.cn.baseframework.bus.base.Observer;

public class HttpObserver implements Observer {

    public void onSuccess(String tag) {

    }

    public void onError(String tag) {

    }
}
