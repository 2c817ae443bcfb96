/*
 * Bus node that owns one IotComponent. It starts the upload loop when opened and stops it when
 * closed, and rebinds it to process track points as the SSM_IOT and PROCESS_COMPONENT components
 * register.
 */
package com.tj.cn.baseframework.bus.iot;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

// 物联网节点
@Node(value = "IOT",use = true)
public class IotNode extends BusNode {
    public IotComponent iotComponent = new IotComponent();

    public IotComponent getIotComponent()
    {
        return iotComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component)
    {
        // Binding needs the PROCESS node's workshop, so it is retried on either registration in
        // case open ran before they existed.
        if(node.equals("SSM") && component.equals("SSM_IOT") && iotComponent != null)
            iotComponent.bindProcessSource();

        if(node.equals("PROCESS") && component.equals("PROCESS_COMPONENT") && iotComponent != null)
            iotComponent.bindProcessSource();
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component)
    {
        if(node.equals("SSM") && component.equals("SSM_IOT") && iotComponent != null)
            iotComponent.bindProcessSource();

        if(node.equals("PROCESS") && component.equals("PROCESS_COMPONENT") && iotComponent != null)
            iotComponent.unBindProcessSource();
    }

    @Override
    public void open()
    {
        if(iotComponent != null)
        {
            iotComponent.bindProcessSource();
            // Binding comes first, then the dispatch thread starts to drain what the callback
            // queues.
            iotComponent.start();
        }
    }

    @Override
    public void close()
    {
        if(iotComponent != null)
        {
            iotComponent.unBindProcessSource();
            iotComponent.stop();
        }
    }
}
