/*
 * Bus node named BUSINESS that owns one BusinessComponent. open binds the component to the process
 * source and starts it; close unbinds and stops it. When the PROCESS node's PROCESS_COMPONENT
 * registers or unregisters, the node rebinds or unbinds the component so the binding follows that
 * node.
 */
package com.tj.cn.baseframework.bus.upload;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "BUSINESS")
public class BusinessNode extends BusNode {

    public BusinessNode() {
    }

    public BusinessComponent businessComponent = new BusinessComponent();

    public BusinessComponent getBusinessComponent() {
        return businessComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
        // 过程节点注册后绑定数据源
        if (nodeName.equals("PROCESS") && componentName.equals("PROCESS_COMPONENT")) {
            if (businessComponent != null) {
                businessComponent.bindProcessSource();
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
        if (nodeName.equals("PROCESS") && componentName.equals("PROCESS_COMPONENT")) {
            if (businessComponent != null) {
                businessComponent.unBindProcessSource();
            }
        }
    }

    @Override
    public void open() {
        if (businessComponent != null) {
            businessComponent.bindProcessSource();
            businessComponent.start();
        }
    }

    @Override
    public void close() {
        if (businessComponent != null) {
            businessComponent.unBindProcessSource();
            businessComponent.stop();
        }
    }
}
