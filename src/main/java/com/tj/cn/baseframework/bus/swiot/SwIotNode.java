/*
 * Bus node that ties one SwIotComponent to the node lifecycle. open binds the process source and
 * starts the component, and close unbinds it and stops it. Register and unregister events from the
 * PROCESS node's PROCESS_COMPONENT rebind or unbind the source in between.
 */
package com.tj.cn.baseframework.bus.swiot;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

// SwIot物联网节点
@Node(value = "SWIOT", use = true)
public class SwIotNode extends BusNode {
    /**
     * A single component serves the node's whole lifetime and is reused across open and close.
     */
    private SwIotComponent swIotComponent = new SwIotComponent();

    /**
     * 轨迹来自PROCESS组件, 它注册时绑定, 注销时解绑
     */
    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if (node.equals("PROCESS") && component.equals("PROCESS_COMPONENT"))
            swIotComponent.bindProcessSource();
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if (node.equals("PROCESS") && component.equals("PROCESS_COMPONENT"))
            swIotComponent.unBindProcessSource();
    }

    /**
     * open绑定轨迹观察者并启动上传线程; close反之
     */
    @Override
    public void open() {
        swIotComponent.bindProcessSource();
        swIotComponent.start();
    }

    @Override
    public void close() {
        swIotComponent.unBindProcessSource();
        swIotComponent.stop();
    }
}
