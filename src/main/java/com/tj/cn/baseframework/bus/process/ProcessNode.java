/*
 * A bus node named PROCESS that owns one WorkShop. Binding registers the WorkShop and the PROCESS
 * component, and unbinding reverses both. When the MOULD node registers or unregisters, it tells
 * the WorkShop to do the same with its module.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;

@Node(value = "PROCESS",use = true)
public class ProcessNode extends BusNode {

    private WorkShop workShop;

    public WorkShop getWorkShop(){
        return workShop;
    }

    /**
     * workShop must be non-null, since register() is called on it straight away. Any previously
     * bound WorkShop is replaced without being unregistered.
     */
    public void bindDataSource(WorkShop workShop, RegistryCallBack callBack){
        this.workShop = workShop;
        this.workShop.register();
        registerComponent("PROCESS","PROCESS_COMPONENT");

        if(callBack != null){
            callBack.onSuccess("WorkShop注册成功");
        }
    }

    /**
     * With nothing bound, this only reports an error. Otherwise it unregisters the WorkShop and
     * the component, then clears the reference so a later unbind reports the error.
     */
    public void unBindDataSource(RegistryCallBack callBack){
        if(workShop == null){
            if(callBack != null){
                callBack.onError("WorkShop为Null无需解除绑定");
            }
        }else{
            workShop.unRegister();
            unRegisterComponent("PROCESS","PROCESS_COMPONENT");
            workShop = null;

            if(callBack != null){
                callBack.onSuccess("成功解除绑定");
            }
        }
    }

    @Override
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
        // nodeName must be non-null because equals is called on it. Events from other nodes are
        // ignored.
        if(nodeName.equals("MOULD")){
            if(workShop != null){
                workShop.registerMoudle();
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
        if(nodeName.equals("MOULD")){
            if(workShop != null){
                workShop.unRegisterMoudle();
            }
        }
    }
}
