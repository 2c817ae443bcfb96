package com.tj.cn.baseframework.bus.base;

/**
 * 节点组件注册观察者
 */
public interface NodeObserver extends Observer {

    /**
     * 节点注册了组件
     *
     * @param nodeName      节点名称
     * @param componentName 组件名称
     */
    void componentRegister(String nodeName, String componentName);

    /**
     * 节点注销了组件
     *
     * @param nodeName      节点名称
     * @param componentName 组件名称
     */
    void componentUnRegister(String nodeName, String componentName);
}
