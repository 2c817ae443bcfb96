/*
 * Base for bus nodes: subclasses override the empty hooks open, close and the two notifyOtherNode
 * methods. This class keeps the bound observers in a Subject keyed by tag. registerComponent and
 * unRegisterComponent hand notifySubject a callback that forwards the node and component names to
 * an observer's componentRegister or componentUnRegister.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 总线节点基类
 * 节点的组件注册或注销时通知绑定的NodeObserver(CanBus), CanBus再转告关心此节点的其他节点
 */
public abstract class BusNode {

    private Subject<NodeObserver> subject = new Subject<>();

    /**
     * 打开节点
     */
    public void open() {

    }

    /**
     * 关闭节点
     */
    public void close() {

    }

    /**
     * 其他节点注册了组件
     *
     * @param nodeName      节点名称
     * @param componentName 组件名称
     */
    public void notifyOtherNodeRegister(String nodeName, String componentName) {

    }

    /**
     * 其他节点注销了组件
     *
     * @param nodeName      节点名称
     * @param componentName 组件名称
     */
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {

    }

    /**
     * Bound under a tag, so unBindComponentObserver with the same tag removes it again.
     */
    public void bindComponentObserver(String tag, NodeObserver observer) {
        subject.addObserver(tag, observer);
    }

    public void unBindComponentObserver(String tag) {
        subject.removeObserver(tag);
    }

    /**
     * 注册组件, 没有观察者时什么也不做
     */
    public void registerComponent(final String nodeName, final String componentName) {
        // nodeName and componentName are final so the anonymous callback can capture them.
        subject.notifySubject(new ObserverNotify<NodeObserver>() {
            @Override
            public void notify(NodeObserver observer) {
                observer.componentRegister(nodeName, componentName);
            }
        });
    }

    /**
     * 注销组件
     */
    public void unRegisterComponent(final String nodeName, final String componentName) {
        subject.notifySubject(new ObserverNotify<NodeObserver>() {
            @Override
            public void notify(NodeObserver observer) {
                observer.componentUnRegister(nodeName, componentName);
            }
        });
    }
}
