/*
 * Carries one HTTP request: the method code passed to the constructor selects the kind of request,
 * and url and map describe it. display prints all three on one line for logs.
 */
package com.tj.cn.baseframework.base;

import java.util.Map;

/**
 * http请求, url为接口路径, map为请求参数(postJson时请求体放在"JSON"项)
 */
public class HttpWrapper extends Wrapper {

    private String url;
    private Map<String, String> map;

    public HttpWrapper(int method) {
        super(method);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    @Override
    public String display() {
        return "[method=" + getMethod() + ", url=" + url + ", map=" + map + "]";
    }
}
